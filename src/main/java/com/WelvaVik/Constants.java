/*
 * Holds the service base URL and SOP value that SplashScreen joins into its GET_SPLASH request
 * URL.
 */
package com.WelvaVik;

public class Constants {



   public static final String BaseURL = "https://cp.edu-portal.example/Service4k.asmx/";
    public static final String SOP = "SOP_ID_PLACEHOLDER";

    String BaseURL1 = "https://cp.edu-portal.example/";
    String BaseURL2 = "https://cp.edu-portal-b.example/";
    String BaseURL3 = "https://cp.edu-portal-c.example/";



}
