// Stand-in for the Facebook SDK's HttpMethod (com.facebook).
package com.facebook;

public enum HttpMethod
{
	GET,
	POST,
	DELETE
}
