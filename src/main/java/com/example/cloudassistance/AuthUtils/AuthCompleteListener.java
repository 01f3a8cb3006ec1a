/*
 * Single-method callback that delivers a session key and an error message as two strings.
 */
package com.example.cloudassistance.AuthUtils;

public interface AuthCompleteListener
{
    void onAuthComplete(String mSessionKey, String errorMessage);
}
