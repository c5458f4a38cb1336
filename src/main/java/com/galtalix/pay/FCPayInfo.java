/*
 * Serializable description of one purchase, carrying product text, a price in integer fen and two
 * order numbers. The payment classes read orderNO to report results and to tag the WeChat request.
 */
package com.galtalix.pay;

import java.io.Serializable;

/**
 * 商品支付信息
 *
 */
public class FCPayInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 商品名称 */
	private String productName;
	/** 商品描述 */
	private String productDesc;
	/** 价格，单位：分 */
	private int fenPrice;
	/** 游戏的订单号 */
	private String gameOrderNO;
	/** 平台的订单号 */
	private String orderNO;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	/**
	 * An int of fen covers amounts up to about 21 million yuan; 600 means 6.00.
	 */
	public int getFenPrice() {
		return fenPrice;
	}

	public void setFenPrice(int fenPrice) {
		this.fenPrice = fenPrice;
	}

	public String getGameOrderNO() {
		return gameOrderNO;
	}

	public void setGameOrderNO(String gameOrderNO) {
		this.gameOrderNO = gameOrderNO;
	}

	public String getOrderNO() {
		return orderNO;
	}

	public void setOrderNO(String orderNO) {
		this.orderNO = orderNO;
	}
}
