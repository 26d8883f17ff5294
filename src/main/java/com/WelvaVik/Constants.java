package com.WelvaVik;

public class Constants {



   public static final String BaseURL = "http://cp.edu-portal.example/Service4k.asmx/";
    public static final String SOP = "SOP_ID_PLACEHOLDER";

    String BaseURL1 = "http://cp.edu-portal.example/";
    String BaseURL2 = "http://cp.edu-portal-b.example/";
    String BaseURL3 = "http://cp.edu-portal-c.example/";



}
