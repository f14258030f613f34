/*
 * Holds a payment type's label, its numeric id and a user flag. The flag is kept as text, and the
 * id is 0 until set.
 */
package it.mediaset.infinity.data.model;

public class PaymentData {

	private String paymentType;
	private int paymentTypeId;
	private String userPaymentFlag;

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public void setPaymentTypeId(int paymentTypeId) {
		this.paymentTypeId = paymentTypeId;
	}

	public void setUserPaymentFlag(String userPaymentFlag) {
		this.userPaymentFlag = userPaymentFlag;
	}
}
