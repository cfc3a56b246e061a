/*
 * Adds no fields, so callers read only the code and message from BaseResult.
 */
package com.garravex.nft_client.bean;

public class JuBaoBean extends BaseResult {
}
