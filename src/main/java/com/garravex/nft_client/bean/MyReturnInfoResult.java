/*
 * Holds a nested, serializable response: a Result with code and message strings next to a Data
 * payload with a session id string and one Orm record, which in turn owns lists of Items and Atta
 * entries. Every class is a plain field holder with a getter and setter per field, and no method
 * validates, converts or copies anything, so a getter returns exactly the value or reference last
 * set. Result, Data, Orm, Atta and Items are non-static inner classes, so each instance is tied to
 * an enclosing instance. Creating one directly needs the form outer.new Result(). Java
 * serialization of an inner object also writes its enclosing object, so every level must stay
 * Serializable for that to succeed.
 */
package com.garravex.nft_client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Both fields start as null until set, so code that reads getData() or getResult() must allow for
 * null before it reaches the deeper levels.
 */
public class MyReturnInfoResult implements Serializable {
    private Data data;
    private Result result;

    public void setResult(Result result) {
        this.result = result;
    }

    public Result getResult() {
        return result;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    /**
     * The code is held as a String, not a number, so a comparison against it needs equals rather
     * than ==. Both fields read null until set.
     */
    public class Result implements Serializable {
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
     * orm holds a single record, not a list, and jsessionId is stored exactly as it was set, with
     * no parsing or trimming.
     */
    public class Data implements Serializable {
        private String jsessionId;
        private Orm orm;

        public void setJsessionId(String jsessionId) {
            this.jsessionId = jsessionId;
        }

        public String getJsessionId() {
            return jsessionId;
        }

        public void setOrm(Orm orm) {
            this.orm = orm;
        }

        public Orm getOrm() {
            return orm;
        }

        /**
         * Carries most of the response: amounts, ids, text notes, times and two child lists. The
         * numeric fields are primitives, so one that was never set reads as 0 or 0.0 and can't be
         * told apart from a real zero. The String and List fields read as null instead.
         */
        public class Orm implements Serializable {
            private String mob;
            private String address;
            /**
             * signTime, deliveryTime, finishTime and refundTime are Strings while addTime and
             * auditTime are longs, so code that compares or sorts these times must handle both
             * forms. This class converts neither.
             */
            private String signTime;
            private int orderId;
            private long addTime;
            private String clientName;
            private String deliveryTime;
            private String region;
            private String reason;
            private String clientPhone;
            private String logisticsNo;//物流单号
            /**
             * A bare int with no constants or range check here; any value set is stored as is, and
             * the default is 0.
             */
            private int status;
            private String finishTime;//完成时间
            /**
             * amount and extraCharge are separate doubles. Nothing here adds them together or
             * checks their sign, so any total is computed by the caller.
             */
            private double amount; //本金
            private String logisticsName; //物流name
            private long auditTime;//确认时间
            private int payMode;
            private double extraCharge;//手续费
            private String refundTime;//处理时间  退款处理时间
            private int id;//退货id
            private int clientId;//申请人id
            private String refuseNote;//拒绝处理，拒绝处理原因
            private String consignee;//收货人
            private int companyId;//店铺id
            private String code;
            /**
             * Fully qualified to the nested Items type. It is null when never set, and setItems
             * stores the caller's own list, so later changes to that list show through getItems.
             */
            private List<MyReturnInfoResult.Data.Orm.Items> items;
            /**
             * A single String, separate from the atta list; this class keeps the two independent.
             */
            private String imgs;
            private String orderCode;//订单号
            private String regionName;//地址
            private String demands;//退货说明
            private String clientRegionName;//用户注册地址
            private String clientAddress;//用户注册详细地址
            private int orderSource;  //源订单
            /**
             * An int, unlike the double amount fields, so it holds no fractional part. Mixing it
             * with amount in arithmetic promotes it to double.
             */
            private int totalDiscount;
            /**
             * Kept as an int rather than a boolean, so the caller decides which values count as
             * yes. It reads 0 before it is set.
             */
            private int isCanReturn;//是否可以申请售后
            /**
             * The unqualified Atta here resolves to the inner class Atta declared further down
             * inside Orm.
             */
            private List<Atta> atta;


            public void setId(int id) {
                this.id = id;
            }

            public int getId() {
                return id;
            }

            public void setAddTime(long addTime) {
                this.addTime = addTime;
            }

            public long getAddTime() {
                return addTime;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getAddress() {
                return address;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }

            public double getAmount() {
                return amount;
            }

            public void setAuditTime(long auditTime) {
                this.auditTime = auditTime;
            }

            public long getAuditTime() {
                return auditTime;
            }

            public void setClientId(int clientId) {
                this.clientId = clientId;
            }

            public int getClientId() {
                return clientId;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getCode() {
                return code;
            }

            public void setCompanyId(int companyId) {
                this.companyId = companyId;
            }

            public int getCompanyId() {
                return companyId;
            }

            public void setConsignee(String consignee) {
                this.consignee = consignee;
            }

            public String getConsignee() {
                return consignee;
            }

            public void setDeliveryTime(String deliveryTime) {
                this.deliveryTime = deliveryTime;
            }

            public String getDeliveryTime() {
                return deliveryTime;
            }

            public void setExtraCharge(double extraCharge) {
                this.extraCharge = extraCharge;
            }

            public double getExtraCharge() {
                return extraCharge;
            }

            public void setFinishTime(String finishTime) {
                this.finishTime = finishTime;
            }

            public String getFinishTime() {
                return finishTime;
            }

            public void setLogisticsName(String logisticsName) {
                this.logisticsName = logisticsName;
            }

            public String getLogisticsName() {
                return logisticsName;
            }

            public void setLogisticsNo(String logisticsNo) {
                this.logisticsNo = logisticsNo;
            }

            public String getLogisticsNo() {
                return logisticsNo;
            }

            public void setMob(String mob) {
                this.mob = mob;
            }

            public String getMob() {
                return mob;
            }

            public void setOrderId(int orderId) {
                this.orderId = orderId;
            }

            public int getOrderId() {
                return orderId;
            }

            public void setReason(String reason) {
                this.reason = reason;
            }

            public String getReason() {
                return reason;
            }

            public void setRefundTime(String refundTime) {
                this.refundTime = refundTime;
            }

            public String getRefundTime() {
                return refundTime;
            }

            public void setRefuseNote(String refuseNote) {
                this.refuseNote = refuseNote;
            }

            public String getRefuseNote() {
                return refuseNote;
            }

            public void setRegion(String region) {
                this.region = region;
            }

            public String getRegion() {
                return region;
            }

            public void setSignTime(String signTime) {
                this.signTime = signTime;
            }

            public String getSignTime() {
                return signTime;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getStatus() {
                return status;
            }

            public void setPayMode(int payMode) {
                this.payMode = payMode;
            }

            public int getPayMode() {
                return payMode;
            }

            public void setClientName(String clientName) {
                this.clientName = clientName;
            }

            public String getClientName() {
                return clientName;
            }

            public void setClientPhone(String clientPhone) {
                this.clientPhone = clientPhone;
            }

            public String getClientPhone() {
                return clientPhone;
            }

            public void setImgs(String imgs) {
                this.imgs = imgs;
            }

            public String getImgs() {
                return imgs;
            }

            public void setItems(List<MyReturnInfoResult.Data.Orm.Items> items) {
                this.items = items;
            }

            public List<MyReturnInfoResult.Data.Orm.Items> getItems() {
                return items;
            }

            public void setOrderCode(String orderCode) {
                this.orderCode = orderCode;
            }

            public String getOrderCode() {
                return orderCode;
            }

            public void setRegionName(String regionName) {
                this.regionName = regionName;
            }

            public String getRegionName() {
                return regionName;
            }

            public void setDemands(String demands) {
                this.demands = demands;
            }

            public String getDemands() {
                return demands;
            }

            public void setClientRegionName(String clientRegionName) {
                this.clientRegionName = clientRegionName;
            }

            public String getClientRegionName() {
                return clientRegionName;
            }

            public void setClientAddress(String clientAddress) {
                this.clientAddress = clientAddress;
            }

            public String getClientAddress() {
                return clientAddress;
            }

            public void setOrderSource(int orderSource) {
                this.orderSource = orderSource;
            }

            public int getOrderSource() {
                return orderSource;
            }

            public void setTotalDiscount(int totalDiscount) {
                this.totalDiscount = totalDiscount;
            }

            public int getTotalDiscount() {
                return totalDiscount;
            }

            public void setIsCanReturn(int isCanReturn) {
                this.isCanReturn = isCanReturn;
            }

            public int getIsCanReturn() {
                return isCanReturn;
            }

            /**
             * Returns the stored list itself, or null if setAtta was never called. Iterating the
             * result without a null check would throw NullPointerException.
             */
            public List<Atta> getAtta() {
                return atta;
            }

            public void setAtta(List<Atta> atta) {
                this.atta = atta;
            }

            /**
             * An entry of the atta list with its own id, a returnId, a url string and a seq
             * number. Nothing here checks that returnId matches the id of the Orm that holds the
             * list.
             */
            public class Atta implements Serializable {
                private int id;
                private int returnId;
                private String url;
                /**
                 * A plain int that defaults to 0. The atta list is not sorted by it here, so any
                 * ordering by seq is left to the caller.
                 */
                private int seq;


                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public int getReturnId() {
                    return returnId;
                }

                public void setReturnId(int returnId) {
                    this.returnId = returnId;
                }

                public int getSeq() {
                    return seq;
                }

                public void setSeq(int seq) {
                    this.seq = seq;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }

            /**
             * A line entry of the items list. It has three separate counts (num, qty, returnQty)
             * and two prices (price, returnPrice), and no method relates them. A caller that
             * needs, say, returnQty not to exceed qty must check that itself.
             */
            public class Items implements Serializable {
                private String brand;
                private String defaultImg;
                private String description;
                private int id;
                private double price;
                private int skuId;
                /**
                 * skuName, saleName and name are three independent Strings. skuName and saleName
                 * carry the same note, and this class never falls back from one to another when
                 * one is null.
                 */
                private String skuName;  //商品名称
                private String name;
                private String norms;
                private int num;
                /**
                 * An entry with price 10.0, returnPrice 8.0 and returnQty 2 keeps all three as
                 * given. A line total such as 8.0 × 2 = 16.0 is not stored anywhere here and must
                 * be worked out by the caller.
                 */
                private double returnPrice;//商品价格
                private int qty;
                private int returnId;
                private String saleName;//商品名称
                private int returnQty;

                public void setId(int id) {
                    this.id = id;
                }

                public int getId() {
                    return id;
                }

                public int getReturnQty() {
                    return returnQty;
                }

                public void setReturnQty(int returnQty) {
                    this.returnQty = returnQty;
                }

                public void setSkuId(int skuId) {
                    this.skuId = skuId;
                }

                public int getSkuId() {
                    return skuId;
                }

                public void setQty(int qty) {
                    this.qty = qty;
                }

                public int getQty() {
                    return qty;
                }

                public void setReturnId(int returnId) {
                    this.returnId = returnId;
                }

                public int getReturnId() {
                    return returnId;
                }

                public void setReturnPrice(double returnPrice) {
                    this.returnPrice = returnPrice;
                }

                public double getReturnPrice() {
                    return returnPrice;
                }

                public void setNorms(String norms) {
                    this.norms = norms;
                }

                public String getNorms() {
                    return norms;
                }

                public void setSkuName(String skuName) {
                    this.skuName = skuName;
                }

                public String getSkuName() {
                    return skuName;
                }

                public void setDefaultImg(String defaultImg) {
                    this.defaultImg = defaultImg;
                }

                public String getDefaultImg() {
                    return defaultImg;
                }

                public void setBrand(String brand) {
                    this.brand = brand;
                }

                public String getBrand() {
                    return brand;
                }

                public void setSaleName(String saleName) {
                    this.saleName = saleName;
                }

                public String getSaleName() {
                    return saleName;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getName() {
                    return name;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public String getDescription() {
                    return description;
                }

                public void setPrice(double price) {
                    this.price = price;
                }

                public double getPrice() {
                    return price;
                }

                /**
                 * num is yet another int count, apart from qty and returnQty. setNum does no range
                 * check, so a negative value is stored as given.
                 */
                public void setNum(int num) {
                    this.num = num;
                }

                public int getNum() {
                    return num;
                }

            }
        }
    }
}
