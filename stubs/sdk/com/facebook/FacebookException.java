// Stand-in for the Facebook SDK: error type of FacebookCallback.onError.
package com.facebook;

public class FacebookException extends RuntimeException {
}
