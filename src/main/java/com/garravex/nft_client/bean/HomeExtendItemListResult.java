/*
 * Holds a page of goods for the home list. Data has the items and totalrows, and each item carries
 * an id, a skuId, a default image, saleName and name, brand and price.
 */
package com.garravex.nft_client.bean;

import java.util.List;

public class HomeExtendItemListResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<Items> items;
        private int totalrows;

        public List<Items> getItems() {
            return items;
        }

        public int getTotalrows() {
            return totalrows;
        }

        public class Items {
            private int id;
            /**
             * id and skuId are separate fields, and nothing here treats one as the other.
             */
            private int skuId;
            private String defaultImg;
            /**
             * Both saleName and name are kept, so a screen can show either one.
             */
            private String saleName;
            private String name;
            private String brand;
            private double price;

            public int getId() {
                return id;
            }

            public int getSkuId() {
                return skuId;
            }

            public String getDefaultImg() {
                return defaultImg;
            }

            public String getSaleName() {
                return saleName;
            }

            public String getName() {
                return name;
            }

            public String getBrand() {
                return brand;
            }

            public double getPrice() {
                return price;
            }
        }
    }
}
