// Stand-in for the Facebook SDK: a successful login (the token is AccessToken.getCurrentAccessToken()).
package com.facebook.login;

public class LoginResult {
}
