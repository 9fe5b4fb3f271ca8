/*
 * Plain holder for one syslog row, with fields that mirror the table's columns. Only the target,
 * remark and date can be read back.
 */
package com.tallavo.model;

/**
 * 日志记录
 */
public class LogEntry {
	/**
	 * The row's id. It has a setter but no getter.
	 */
	private int id;
	private String logType;
	private String target;
	private String remark;
	private double money;
	private String logDate;

	public void setId(int id) { this.id = id; }
	public void setLogType(String logType) { this.logType = logType; }
	public String getTarget() { return target; }
	public void setTarget(String target) { this.target = target; }
	public String getRemark() { return remark; }
	public void setRemark(String remark) { this.remark = remark; }
	/**
	 * The money amount for this entry. It is write-only here.
	 */
	public void setMoney(double money) { this.money = money; }
	public String getLogDate() { return logDate; }
	public void setLogDate(String logDate) { this.logDate = logDate; }
}
