package com.wm.isextdc;

/**
 * Carries a product code and a major and minor code alongside the message.
 */
public class ISExtDCException extends Exception {

	private String errorMessage;
	private String productCode;
	private int majorCode;
	private int minorCode;
	private static final long serialVersionUID = 71L;

	public ISExtDCException(String msg, String productCode,int majorCode,int minorCode){
		super(msg);
		// errorMessage starts equal to getMessage(), but setErrorMessage changes only this field,
		// not getMessage().
		errorMessage=msg;
		this.productCode=productCode;
		this.majorCode=majorCode;
		this.minorCode=minorCode;
	}


	/**
	 * @param msg
	 * @param majorCode
	 * @param minorCode
	 */

	public ISExtDCException(String msg,int majorCode,int minorCode){
		super(msg);
		errorMessage=msg;
		// Without an explicit product code, "INF" is used.
		productCode="INF";
		this.majorCode=majorCode;
		this.minorCode=minorCode;
	}
	/**
	 * @return the minorCode
	 */
	public int getMinorCode() {
			return minorCode;
	}

	/**
	 * @param minorCode the minorCode to set
	 */
	public void setMinorCode(int minorCode) {
			this.minorCode = minorCode;
	}


	/**
	 * @return the errorMessage
	 */
	public String getErrorMessage() {
			return errorMessage;
	}

	/**
	 * @param errorMessage the errorMessage to set
	 */
	public void setErrorMessage(String errorMessage) {
			this.errorMessage = errorMessage;
	}


	/**
	 * @return the majorCode
	 */
	public int getMajorCode() {
			return majorCode;
	}

	/**
	 * @param majorCode the majorCode to set
	 */
	public void setMajorCode(int majorCode) {
			this.majorCode = majorCode;
	}


	public String getProductCode() {
			return productCode;
	}

	public void setProductCode(String productCode) {
			this.productCode = productCode;
	}

}
