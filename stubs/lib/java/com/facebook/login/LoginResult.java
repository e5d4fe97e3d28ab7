// Stand-in for the Facebook SDK's LoginResult (com.facebook.login): the code reads nothing from it (the token is current).
package com.facebook.login;

public class LoginResult
{
}
