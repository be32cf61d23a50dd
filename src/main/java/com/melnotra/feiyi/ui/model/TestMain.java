/*
 * Parses a fixed JSON string into the inner All type with Gson.
 */
package com.melnotra.feiyi.ui.model;

import com.google.gson.Gson;

public class TestMain {

    static String testa = "{\n" +
    "  \"status\": false,\n" +
    "  \"data\": {\n" +
    "    \"name\": \"测试\",\n" +
    "    \"age\": 1\n" +
    "  }\n" +
    "}";

    public static void main(String[] args) {

        test();
    }


    private static void test(){

        // Gson sets status to false, leaves msg null, and skips the unmatched data object.
        All all = new Gson().fromJson(testa, All.class);

    }



    public class All {
        public boolean status;
        public String msg;
    }

}
