/*
 * Lists sign-in account kinds, each paired with a fixed integer code that value() returns.
 */
package com.seldavex.Core.Accounts;

public enum AccountType {
	EM_AccType_None( 0 ),
	EM_AccType_Google( 1 ),
	EM_AccType_Facebook( 2 ),
	EM_AccType_Apple(3);
	
	private int value;
	private AccountType( int value )
	{
		this.value = value;
	}
	public int value()
	{
		return this.value;
	}
}
