/*
 * Marker type for the login states that LoginController stores; it declares no methods.
 */
package com.dalmenix.jigongbao.logincontroller;

public interface ILoginState {

}
