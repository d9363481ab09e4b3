package com.jalrovio.fasiongongzhuchange;

/**
 * Holds a status code fixed at construction; getPayStatus returns it unchanged.
 */
public class FinishCallback {
	private int Status;
	public FinishCallback(int status)
	{
		Status=status;
	}

	public int getPayStatus()
	{
		return Status;
	}
}
