/*
 * The logged-in state; setting it in LoginController registers the push alias.
 */
package com.dalmenix.jigongbao.logincontroller;

public class LoginedState implements ILoginState{
}
