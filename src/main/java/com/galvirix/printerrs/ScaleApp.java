/*
 * Keeps one static CH34x USB serial driver shared across the app.
 */
package com.galvirix.printerrs;

import android.app.Application;

import cn.wch.ch34xuartdriver.CH34xUARTDriver;

public class ScaleApp extends Application {

    public static CH34xUARTDriver driver;

}
