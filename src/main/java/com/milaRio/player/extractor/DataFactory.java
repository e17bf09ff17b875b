/*
 * Hands out the data extractor chosen by the package-visible type field; with the JSON setting it
 * returns the shared JsonExtractor instance.
 */
package com.milaRio.player.extractor;

public class DataFactory {

    //获取数据途径
    private static final int DATA_FROM_JSON = 0; //json数据
    private static final int DATA_FROM_OBJECT = 1; //object数据

    static int type = DATA_FROM_JSON;


    /***
     * DataFactory.
     * @return DataExtractor
     */
    public static DataExtractor createDataExtractor() {
        switch (type) {
            case DATA_FROM_JSON:
                return JsonExtractor.getInstance();
            case DATA_FROM_OBJECT:
                return null;
        }
        return null;
    }
}
