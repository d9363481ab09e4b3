/*
 * Holds an integer status set at construction and returns it through getPayStatus.
 */
package com.jalrovio.fasiongongzhuchange;

public class FinishCallback {
	private int status;
	public FinishCallback(int status)
	{
		this.status=status;
	}

	public int getPayStatus()
	{
		return status;
	}
}
