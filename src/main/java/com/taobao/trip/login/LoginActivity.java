/*
 * Empty activity that adds nothing to its AppCompat base.
 */
package com.taobao.trip.login;

import androidx.appcompat.app.AppCompatActivity;

public class LoginActivity extends AppCompatActivity {
}
