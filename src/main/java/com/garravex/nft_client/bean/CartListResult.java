/*
 * Holds a cart-list response as nested beans: a Result with a code and a message, and a Data with
 * a session id, a total row count and a list of Carts groups. Each group holds its own coupons and
 * item rows. Apart from the two selection flags, every class is plain fields with getters and
 * setters and no logic. All nested classes are non-static inner classes, so each one can only be
 * created with an instance of its enclosing class.
 */
package com.garravex.nft_client.bean;

import java.util.List;

public class CartListResult {

    
    /**
     * Both fields stay null until their setters run, so chaining getData().getCarts() on an empty
     * response throws NullPointerException.
     */
    private Data data;
    private Result result;
    public void setData(Data data) {
        this.data = data;
    }
    public Data getData() {
        return data;
    }

    public void setResult(Result result) {
        this.result = result;
    }
    public Result getResult() {
        return result;
    }

    /**
     * code and message are both strings, so status checks against code must compare strings, not
     * numbers.
     */
    public  class Result {
        private String code;
        private String message;
        public void setCode(String code) {
            this.code = code;
        }
        public String getCode() {
            return code;
        }

        public void setMessage(String message) {
            this.message = message;
        }
        public String getMessage() {
            return message;
        }

    }

    /**
     * totalrows is an int stored independently of carts, so nothing here keeps it equal to
     * carts.size().
     */
    public  class Data {
        private List<Carts> carts;
        private String jsessionId;
        private int totalrows;
        public void setCarts(List<Carts> carts) {
            this.carts = carts;
        }
        public List<Carts> getCarts() {
            return carts;
        }

        public void setJsessionId(String jsessionId) {
            this.jsessionId = jsessionId;
        }
        public String getJsessionId() {
            return jsessionId;
        }

        public void setTotalrows(int totalrows) {
            this.totalrows = totalrows;
        }
        public int getTotalrows() {
            return totalrows;
        }


        /**
         * One cart group holding its coupons, its item rows, an itemNum long, text promotion lines
         * and a shopSelect flag. Item rows are of type CartListResult.Data.Items, the sibling
         * class declared after Carts, not a class nested inside it.
         */
        public  class Carts {
            private List<Coupons> coupons;
            private int id;
            /**
             * isCoupon is an int rather than a boolean, so its meaning rests on whatever values
             * are set; nothing here checks or restricts them.
             */
            private int isCoupon;
            private long itemNum;
            private List<Items> items;
            private String name;
            /**
             * The group has its own promotionContents, separate from the list on each Items row,
             * and nothing keeps the two in step.
             */
            private List<String> promotionContents;

            public List<String> getPromotionContents() {
                return promotionContents;
            }

            public void setPromotionContents(List<String> promotionContents) {
                this.promotionContents = promotionContents;
            }
        /**
         * shopSelect starts false and changes only through setShopSelect. It lives on this group
         * object, so it is lost whenever the carts list is replaced with new objects.
         */
        private boolean shopSelect;

            public boolean isShopSelect() {
                return shopSelect;
            }

            public void setShopSelect(boolean shopSelect) {
                this.shopSelect = shopSelect;
            }

            public void setCoupons(List<Coupons> coupons) {
                this.coupons = coupons;
            }
            public List<Coupons> getCoupons() {
                return coupons;
            }

            public void setId(int id) {
                this.id = id;
            }
            public int getId() {
                return id;
            }

            public void setIsCoupon(int isCoupon) {
                this.isCoupon = isCoupon;
            }
            public int getIsCoupon() {
                return isCoupon;
            }

            public void setItemNum(long itemNum) {
                this.itemNum = itemNum;
            }
            public long getItemNum() {
                return itemNum;
            }

            public void setItems(List<Items> items) {
                this.items = items;
            }
            public List<Items> getItems() {
                return items;
            }

            public void setName(String name) {
                this.name = name;
            }
            public String getName() {
                return name;
            }


            /**
             * This class is nested inside Carts, so its type is CartListResult.Data.Carts.Coupons.
             * It shares no type with MyCompanyInfoResult's Coupons even though the fields overlap.
             */
            public  class Coupons {
                /**
                 * addTime and endDate are held as raw long values; nothing in this class formats
                 * or checks them.
                 */
                private long addTime;
                private double discount;
                private long endDate;
                private double fullPrice;
                /**
                 * id is a long here, whereas Carts.id and Items.cartId and skuId are ints.
                 */
                private long id;

                public long getAddTime() {
                    return addTime;
                }

                public void setAddTime(long addTime) {
                    this.addTime = addTime;
                }

                public long getEndDate() {
                    return endDate;
                }

                public void setEndDate(long endDate) {
                    this.endDate = endDate;
                }

                public void setDiscount(double discount) {
                    this.discount = discount;
                }
                public double getDiscount() {
                    return discount;
                }

                public void setFullPrice(double fullPrice) {
                    this.fullPrice = fullPrice;
                }
                public double getFullPrice() {
                    return fullPrice;
                }

                public void setId(long id) {
                    this.id = id;
                }
                public long getId() {
                    return id;
                }

            }

        }


        /**
         * One product row. It carries three identifiers of different types: cartId (int), id
         * (long) and skuId (int). The calling code picks which one an operation uses.
         */
        public  class Items {
            private String brand;
            private int cartId;
            /**
             * cartNum is an int per row while Carts.itemNum is a long, and nothing here keeps
             * itemNum equal to the sum of the cartNum values.
             */
            private int cartNum;
            private String defaultImg;
            private long id;
            private String name;
            private String norms;
            /**
             * price is a double, so totals summed over many rows can carry floating-point rounding
             * error.
             */
            private double price;
            private List<String> promotionContents;
            private String saleName;
            private int skuId;
            private String skuName;
            private String unit;
            /**
             * The field is capitalised ItemSelect while its accessors are isItemSelect and
             * setItemSelect, and the setter can assign it without "this" because the parameter
             * name differs in case. It starts false.
             */
            private boolean ItemSelect;

            public boolean isItemSelect() {
                return ItemSelect;
            }

            public void setItemSelect(boolean itemSelect) {
                ItemSelect = itemSelect;
            }

            public void setBrand(String brand) {
                this.brand = brand;
            }
            public String getBrand() {
                return brand;
            }

            public void setCartId(int cartId) {
                this.cartId = cartId;
            }
            public int getCartId() {
                return cartId;
            }

            public void setCartNum(int cartNum) {
                this.cartNum = cartNum;
            }
            public int getCartNum() {
                return cartNum;
            }

            public void setDefaultImg(String defaultImg) {
                this.defaultImg = defaultImg;
            }
            public String getDefaultImg() {
                return defaultImg;
            }

            public void setId(long id) {
                this.id = id;
            }
            public long getId() {
                return id;
            }

            public void setName(String name) {
                this.name = name;
            }
            public String getName() {
                return name;
            }

            public void setNorms(String norms) {
                this.norms = norms;
            }
            public String getNorms() {
                return norms;
            }

            public void setPrice(double price) {
                this.price = price;
            }
            public double getPrice() {
                return price;
            }

            public void setPromotionContents(List<String> promotionContents) {
                this.promotionContents = promotionContents;
            }
            public List<String> getPromotionContents() {
                return promotionContents;
            }

            public void setSaleName(String saleName) {
                this.saleName = saleName;
            }
            public String getSaleName() {
                return saleName;
            }

            public void setSkuId(int skuId) {
                this.skuId = skuId;
            }
            public int getSkuId() {
                return skuId;
            }

            public void setSkuName(String skuName) {
                this.skuName = skuName;
            }
            public String getSkuName() {
                return skuName;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }
            public String getUnit() {
                return unit;
            }

        }

    }
}
