package com.jalrovio.fasiongongzhuchange;

public class WXPayEntryEntity {

    private int payStatus;

    public WXPayEntryEntity(int payStatus) {
        this.payStatus = payStatus;
    }

    public int getPayStatus() {
        return payStatus;
    }

}
