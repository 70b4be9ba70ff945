package com.valrotra.bushchat.automation.pojo;

/**
 * An expected error of a CIPC variation: the message expected in the traces of one
 * specification and how many times it must occur there.
 */
public class ErrorResult {
	private String specification;
	private long count;
	private String errMsg;

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public long getCount() {
		return count;
	}

	/**
	 * Takes the count attribute of the error element; without one the error is expected once.
	 */
	public void setCount(String count) {
		this.count = (count == null || count.trim().isEmpty()) ? 1 : Long.parseLong(count.trim());
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}
