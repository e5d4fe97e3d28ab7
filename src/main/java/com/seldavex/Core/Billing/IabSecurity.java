/*
 * Declares the IabSecurity class in the billing package, with no members.
 */
package com.seldavex.Core.Billing;

public class IabSecurity 
{
}
