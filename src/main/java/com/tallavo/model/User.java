/*
 * A plain holder for one user row. It is serializable, so it can travel as an intent extra, as the
 * tests do under the key "user".
 */
package com.tallavo.model;

import java.io.Serializable;

/**
 * 人员
 */
public class User implements Serializable {
	/**
	 * Fixed so that a serialized User still reads back after the field list is recompiled
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String sex;
	/**
	 * The member's balance. The tests show positive values for credit and negative values for
	 * debt.
	 */
	private double money;
	private String tel;
	/** "1" 表示默认参与分摊 */
	private String state;

	public void setId(int id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public void setSex(String sex) { this.sex = sex; }
	public double getMoney() { return money; }
	public void setMoney(double money) { this.money = money; }
	public void setTel(String tel) { this.tel = tel; }
	public String getState() { return state; }
	public void setState(String state) { this.state = state; }
}
