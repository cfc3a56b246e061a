/*
 * Adds no fields, so only the code and message from BaseResult are read.
 */
package com.garravex.nft_client.bean;

public class DemandSaveorderResult extends BaseResult {
}
