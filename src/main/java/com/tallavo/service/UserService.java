/*
 * Static helpers over an SQLite database with user, syslog and syssetting tables, which track each
 * user's money, a log of deals and system events, and a shared pool balance. Each public method
 * opens its own database through a new DatabaseHelper and closes it in finally. Write methods run
 * in one transaction so that user money, the syslog row and syssetting.balance change together. On
 * an exception the transaction rolls back, the error is logged, and the method returns its default
 * value instead of throwing. getMoneyInfo compares the pool balance with the sum of user money to
 * report a surplus or shortfall.
 */
package com.tallavo.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tallavo.model.LogEntry;
import com.tallavo.model.User;
import com.tallavo.common.AppUtils;
import com.tallavo.common.DatabaseHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * @Description: (DB访问接口)
 */
public final class UserService{
	/**清除用户信息与日志
	 * @param context	上下文
	 * @param type		类型:0清除日志并将用户金额清零,其它清除所有
	 * @return	0表示未删除，其它表示删除多少行
	 */
	public static int clearUsers(final Context context,final int type){
		int delNum = 0;//返回0表示未删除
		SQLiteDatabase db = getWritableDb(context);
		try{
			db.beginTransaction();
			// Type 0 keeps the users but zeroes their money and returns the number of log rows
			// deleted; any other type also deletes every user and returns that count.
			if(type==0){
				delNum = db.delete("syslog", null, null);
				db.execSQL("update user set money=0.0");
			}else{
				db.delete("syslog", null, null);
				delNum = db.delete("user",null, null);
			}
			// Runs in both branches, because user money is now all zero or gone, so the pool
			// balance must also be zero to stay equal to it.
			db.execSQL("UPDATE syssetting set balance=0");
			db.setTransactionSuccessful();
		}catch (Exception e){
			Log.e("UserService","删除数据出错",e);
		}finally{
			// If setTransactionSuccessful was not reached, this rolls back every statement above
			// together.
			db.endTransaction();
			closeDatabase(db);
		}
		return delNum;
	}
	/**
	 * 返回一个int结果(主要是返回数量)
	 * @param context			上下文.
	 * @param sql				sql语句.
	 * @param args				参数串.
	 * @return 					结果数量.
	 */
	public static int queryInt(final Context context,final String sql,final String[] args){
		SQLiteDatabase db = getReadableDb(context);
		int count = 0;
		try{
			// Reads column 0 of the first row; an empty result makes getInt throw, which is
			// logged, and 0 is returned.
			Cursor cur=db.rawQuery(sql, args);
			cur.moveToFirst();
			count = cur.getInt(0);
			cur.close();
		}catch (Exception e){
			Log.e("UserService","",e);
		}finally{
			closeDatabase(db);
		}
		return count;
	}
	/**新增用户
	 * @param context	上下文
	 * @param name	  用户名	
	 * @param sex		性别
	 * @param curmoney	用户初始金额
	 * @return	返回新增用户ID
	 */
	public static Long addUser(final Context context,final String name,final String sex,final double curmoney){
		SQLiteDatabase db = getWritableDb(context);
		// "#.00" always gives two decimals but no leading zero, so 5.5 becomes "5.50" and 0
		// becomes ".00".
		DecimalFormat df = new DecimalFormat("#.00");	
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("sex", sex);
		cv.put("money", df.format(curmoney));
		cv.put("state", "1");
		//系统日志记录
		ContentValues slog = new ContentValues();
		slog.put("logtype", "sys");
		slog.put("target", "admin");
		slog.put("remark", "新增用户["+name+"].");			
		// db.insert returns -1 on a failed insert rather than throwing; id keeps 0 only if an
		// exception comes before the insert.
		long id=0L;
		try{
			db.beginTransaction();
			id = db.insert("user", null, cv);
			db.insert("syslog", null, slog);
			// A nonzero starting amount counts as a deposit: it is logged as a deal and added to
			// the pool balance, so the pool keeps pace with the sum of user money.
			if(curmoney!=0.0){
				slog = new ContentValues();
				slog.put("logtype", "deal");
				slog.put("target",name);
				slog.put("remark", "充值["+df.format(curmoney)+"]元.");				
				slog.put("money",df.format(curmoney));
				db.insert("syslog", null, slog);
				db.execSQL("UPDATE syssetting set balance=balance+?", new Object[] { curmoney });
			}
			db.setTransactionSuccessful();
		}catch (Exception e){
			Log.e("UserService","保存修改用户错误",e);
		}finally{
			db.endTransaction();
			closeDatabase(db);
		}
		return id;
	}	
	/**
	 * 将金额平均分摊给参与人员
	 * @param context			上下文.
	 * @param totalMoney			分摊总金额.
	 * @param participants		参与分摊的用户名列表.
	 * @param remark            交易备注.
	 * @param userName			付款人(或公共小金库).
	 * @return 					分摊后的返回字符串(空表示成功).
	 */
	public static String splitCost(final Context context,final double totalMoney,final ArrayList participants,final String remark,final String userName){
		// An empty string means success; a totalMoney of 0 returns it without opening the
		// database.
		String msg = "";
		ContentValues subslog = new ContentValues();
		if(totalMoney != 0){
			SQLiteDatabase db = getWritableDb(context);
			try{
				db.beginTransaction();
				int size = participants.size();
				// With no participants, the transaction ends without being marked successful, so
				// nothing is written and the message is returned.
				if(size == 0){
					msg= "没有用户,不能分摊金额！";
				}else{
					// Each share is rounded toward zero to 2 decimals: 100 over 3 participants
					// gives 33.33 each, so 0.01 is not charged to anyone.
					double realAvgMoney = BigDecimal.valueOf(totalMoney).divide(BigDecimal.valueOf(size), 2, RoundingMode.DOWN).doubleValue();// 小数点后两位;
					// When the pool pays, no user is credited and only a log row with money 0 is
					// written; the pool is charged at the end of the method. Otherwise the payer
					// is credited the full total, logged as a top-up, and is then debited a share
					// like anyone else if they are in the list.
					if ("--公共小金库--".equals(userName)) {
						subslog.put("logtype", "deal");
						subslog.put("target", "--公共小金库--");
						subslog.put("remark", "支付[" + totalMoney + "]元." + ("".equals(remark) ? "" : "备注:"	+ remark + "."));
						subslog.put("money", 0);
						db.insert("syslog", null, subslog);
					} else {
						db.execSQL("update user set money=money+? where name=?", new Object[] { totalMoney, userName });
						subslog=new ContentValues();
						subslog.put("logtype", "deal");
						subslog.put("target",userName);
						subslog.put("remark", "充值["+totalMoney+"]元.".concat("".equals(remark) ? "" : "备注:"+remark+"."));
						subslog.put("money",String.valueOf(totalMoney));
						db.insert("syslog", null, subslog);
					}
					for (Iterator iter = participants.iterator(); iter.hasNext();) {
						// The list is raw: a non-String element throws ClassCastException, which
						// rolls back the whole split and returns the error message.
						String participant = (String) iter.next();
						db.execSQL("update user set money=money-? where name=?", new Object[] { realAvgMoney,participant });
						subslog = new ContentValues();
						subslog.put("logtype", "deal");
						subslog.put("target", participant);
						subslog.put("remark", "消费[" + realAvgMoney + "]元.".concat(	"".equals(remark) ? "" : "备注:" + remark	+ "."));
						subslog.put("money", String.valueOf(realAvgMoney));
						db.insert("syslog", null, subslog);
					}
					if ("--公共小金库--".equals(userName)) {
						// Deducts the shares actually charged, realAvgMoney * size, not
						// totalMoney; for 100 over 3 that is 99.99, which leaves 0.01 in the pool.
						db.execSQL("UPDATE syssetting set balance=balance+?",new Object[] { -realAvgMoney * size });
					}					
					db.setTransactionSuccessful();
				}
			}catch(Exception e){
				Log.e("UserService","分摊消费金额失败UserService.setDeal",e);
				msg = "本次分摊出现错误！";				
			}finally{
				db.endTransaction();
				closeDatabase(db);
			}
		}
		return msg;
	}	
	/**删除用户
	 * @param context	上下文
	 * @param name	  用户名
	 * @return	成功或失败信息
	 */
	public static String deleteUser(final Context context,final String name){
		String msg = "成功";
		SQLiteDatabase db = getWritableDb(context);
		//系统日志记录
		ContentValues slog = new ContentValues();
		slog.put("logtype", "sys");
		slog.put("target", "admin");
		slog.put("remark", "删除用户"+name);			
		try{
			db.beginTransaction();
			// Deleting a name that matches no row does not throw, so the log row and the success
			// message are still produced. syssetting.balance is not changed here, so any money the
			// user held stays in the pool total.
			db.delete("user","name=?",new String[]{name});
			db.insert("syslog", null, slog);
			db.setTransactionSuccessful();
		}catch(Exception e){
			Log.e("UserService","删除用户错误",e);
			msg = "删除用户失败！";
		}finally{
			db.endTransaction();
			closeDatabase(db);
		}
		return msg;
	}

	/**
	 * 获取用户列表(按状态倒序)
	 * 
	 * @param context			上下文.
	 * @return 					用户列表.
	 */	
	public static ArrayList getUserList(final Context context){
		ArrayList users = new ArrayList();		
		SQLiteDatabase db = getReadableDb(context);
		try{
            // The column order here fixes the cursor indexes read below.
            Cursor cur = db.query("user",new String[]{"id","name","sex","money","tel","state"},null,null, null, null,"state desc");
            while(cur.moveToNext()) {	             
           	  User user = new User();  user.setId(cur.getInt(0));user.setName(cur.getString(1));user.setSex(cur.getString(2));	            
           	  // Money is truncated toward zero to 2 decimals, e.g. -3.337 becomes -3.33.
           	  user.setMoney(BigDecimal.valueOf(cur.getDouble(3)).setScale(2, RoundingMode.DOWN).doubleValue());
                user.setTel(cur.getString(4));  user.setState(cur.getString(5));	               
                users.add(user);
      		 }        		
            cur.close();
		}catch(Exception e){
			Log.e("UserService","删除用户错误",e);
		}finally{
			closeDatabase(db);
		}
		return users;
	}	
    /**
     * Each call site passes a connection from its own new DatabaseHelper, so closing it here ends
     * that method's use of the database.
     */
    private static void closeDatabase(final SQLiteDatabase db){
    	if(db != null) db.close();
    }	
	/**
	 * 保存用户.
	 * 
	 * @param params			用户信息(name, sex, money, state, balance).
	 * @return 					是否成功.
	 */
	public static boolean updateUser(final Context context,final Map params){
		SQLiteDatabase db = getWritableDb(context);
		DecimalFormat df = new DecimalFormat("#.00");	
		ContentValues cv = new ContentValues();
		// Raw map: sex, state and name must be Strings, and money and balance must be numbers that
		// DecimalFormat can format.
		cv.put("sex", (String)params.get("sex"));
		cv.put("money", df.format(params.get("money")));
		cv.put("state", (String)params.get("state"));
		//系统日志记录
		ContentValues slog = new ContentValues();
		slog.put("target", "admin");
		slog.put("remark", "修改用户["+params.get("name")+"].");
		// balance is the change to apply to the pool, not a new total; the same formatted value is
		// logged and added to syssetting.balance below.
		slog.put("money",df.format(params.get("balance")));		
		int updateNum = 0;
		try{
			db.beginTransaction();
			updateNum = db.update("user", cv, "name=?",new String[]{(String)params.get("name")});
			// ".00" is how "#.00" renders zero, so no change in money is logged as a plain sys
			// event. Otherwise the sign picks a spend or top-up entry aimed at the user.
			if(df.format(params.get("balance")).equals(".00")){
				slog.put("logtype", "sys");
			}else{
				String type = Double.parseDouble(df.format(params.get("balance")))<0?"消费[":"充值[";
				slog.put("target",(String)params.get("name"));
				slog.put("logtype", "deal");
				slog.put("remark", type+df.format(params.get("balance"))+"]元.");				
			}
			db.insert("syslog", null, slog);
			//更新系统金额
			db.execSQL("UPDATE syssetting set balance=balance+?",
					new Object[] { Double.parseDouble(df.format(params.get("balance"))) });			
			db.setTransactionSuccessful();
		}catch (Exception e){
			Log.e("UserService","保存修改用户错误",e);
		}finally{
			db.endTransaction();
			closeDatabase(db);
		}
		// True only when exactly one user row matched the name.
		return updateNum==1;			
	}	
	/**
	 * 返回用户数量信息.
	 * @param context			上下文.
	 * @return 					用户数量信息.
	 */
	public static String getUserCountInfo(final Context context){
		SQLiteDatabase db = getReadableDb(context);
		StringBuilder countInfo = new StringBuilder();
		try{
            Cursor cur=db.rawQuery("select count(id) as total from user", null);
            cur.moveToFirst();
            // Produces text such as "总共5人." with the count read as a string.
            countInfo = new StringBuilder("总共");countInfo.append(cur.getString(0)).append("人.");
            cur.close();
            cur=db.rawQuery("select count(id) as total from user where state='1'", null);
            cur.moveToFirst();
            String curUser = cur.getString(0);
            cur.close();
            // The count comes back as a string, so "0" is compared as text to leave out the
            // participants line.
            if(!"0".equals(curUser)){
            	countInfo.append("\n当前默认参与人员").append(curUser).append("人.");
            }
		}catch (Exception e) {
			Log.e("UserService","删除用户错误",e);
		}finally{
			closeDatabase(db);
		}
		return countInfo.toString();
	}
	
	/**
	 * @Description: (获得日志列表)
	 *
	 * @param context	上下文
	 * @param selection	查询条件
	 * @param params	查询参数
	 * @return			日志列表
	 */
	public static ArrayList getLogList(final Context context,final String selection,final String[] params){		
		SQLiteDatabase db = getReadableDb(context);
		ArrayList loglist = new ArrayList();
		try{
			// params fills the ? placeholders of selection. No ORDER BY is applied here; callers
			// append their own to selection.
			Cursor cur = db.query("syslog", new String[]{"id","logtype","target","remark","money","logdate"},selection,params, null, null, null);
			while (cur.moveToNext()) {
				LogEntry log = new LogEntry();
				// Indexes follow the projection order above.
				log.setId(cur.getInt(0));log.setLogType(cur.getString(1));log.setTarget(cur.getString(2));
				log.setRemark(cur.getString(3));log.setMoney(cur.getDouble(4));log.setLogDate(cur.getString(5));
				loglist.add(log);
			}	
			cur.close();
		}catch(final Exception e){
			Log.e("UserService","UserService.getLogList",e);
		}finally{
			closeDatabase(db);
		}
		return loglist;
	}
	/**
	 * 判断用户是否存在.
	 * @param context			上下文
	 * @param name			    姓名
	 * @return 					是否存在.
	 */
	public static boolean userExists(final Context context,final String name){
		// Only the bare name is short-circuited as existing without a query; the dashed form used
		// in splitCost is looked up like any name.
		if("公共小金库".equals(name)) return true;
		SQLiteDatabase db = getReadableDb(context);
		boolean existFlag = false;
		try{
			Cursor cur=db.query("user", null, "name=?", new String[]{name}, null, null, null);
			// Any matching row means the name exists; a query error leaves the result false.
			if(cur.moveToNext()){
				existFlag=true;
			}
			cur.close();
		}catch(Exception e){
			Log.e("UserService","删除用户错误",e);
		}finally{
			closeDatabase(db);
		}
		return existFlag;
	}
	/**根据用户名获得用户视图实体
	 * @param context	上下文
	 * @param name		用户名
	 * @return			视图实体
	 */
	public static User getUser(final Context context,final String name){
		// An unknown name returns a User with no fields set rather than null.
		User user = new User();
		SQLiteDatabase db = getReadableDb(context);
		try{
			// This projection puts tel before sex, unlike getUserList, so the indexes below differ
			// from that method.
			Cursor cur=db.query("user",new String[]{"id","name","tel","sex","money","state"},"name=?", new String[]{name},null,null,null);
			if (cur.moveToFirst()) {
				user.setId(cur.getInt(0));	user.setName(cur.getString(1));user.setTel(cur.getString(2));user.setSex(cur.getString(3));
				// Money is read as stored, without the truncation applied in getUserList.
				user.setMoney(cur.getDouble(4));user.setState(cur.getString(5));				
			}
			cur.close();
		}catch(Exception e){
			Log.e("UserService","",e);
		}finally{
			closeDatabase(db);
		}
		return user;
	}
	/**
	 * 获取当前资金情况(比如用户总共有多少，余额有多少，多出还是不够等)
	 * @param context			上下文.
	 * @return 					资金情况信息.
	 */	
	public static String getMoneyInfo(final Context context){
		SQLiteDatabase db = getReadableDb(context);
		StringBuilder moneyInfo = new StringBuilder();
		// getBalance opens and closes a second connection of its own while db is still open.
		final double balance = getBalance(context);
		double usermoney=0.0;
		double difference=0.0;
		try{
			Cursor cur=db.rawQuery("select sum(money) as money from user", null);
			cur.moveToFirst();
			usermoney = BigDecimal.valueOf(cur.getDouble(0)).setScale(2, RoundingMode.DOWN).doubleValue();
			cur.close();
			// Pool balance minus total user money, e.g. a balance of 100.00 against users' 99.99
			// gives 0.01.
			difference = balance-usermoney;
		}catch(Exception e){
			Log.e("UserService","取数错误UserService.getMoneyInfo",e);
			usermoney = 0.0;
		}finally{
			closeDatabase(db);
		}
		// Truncated toward zero, so 0.0199 becomes 0.01. A value within the tolerance from
		// AppUtils shows only the balance. Otherwise the report adds users' total and either a
		// surplus (positive) or a bad debt, shown as its absolute value.
		final double feeRemainder = BigDecimal.valueOf(difference).setScale(2, RoundingMode.DOWN).doubleValue();
		if (Math.abs(feeRemainder)<=AppUtils.getErrorTolerance(context)) {
			moneyInfo.append("小金库总余额：").append(balance).append("元.");
		}else{
			moneyInfo.append("小金库总余额：").append(balance).append("元.\n")
			.append("用户总余额：").append(usermoney).append("元.\n");
			if(feeRemainder>0.0){
				moneyInfo.append("多出").append(feeRemainder).append("元.^^");
			}else{
				moneyInfo.append("坏帐").append(Math.abs(feeRemainder)).append("元.-_-!");
			}
		}
		return moneyInfo.toString();	
	}	
	
	public static double getUserMoney(final Context context,final String name){
		SQLiteDatabase db = getReadableDb(context);
		double money = 0.0;
		try{
			Cursor cur=db.rawQuery("select money from user where name=?", new String[]{name});
			// An unknown name leaves the cursor before the first row, so getDouble throws, is
			// logged, and 0.0 is returned, the same as a real zero balance.
			cur.moveToFirst();
			money = cur.getDouble(0);
			cur.close();
		}catch(Exception e){
			Log.e("UserService","",e);
		}finally{
			closeDatabase(db);
		}
		return money;
	}
	/**
	 * 获得欠费人员信息(是否有人欠费).
	 * @return 					欠费人员信息.
	 */	
	public static String getOweInfo(final Context context){		
		SQLiteDatabase db = getReadableDb(context);
		StringBuilder oweInfo = new StringBuilder();		
		int num = 0;
		try{
			// Counts users whose money is below zero.
			Cursor cur=db.rawQuery("select count(id) as total from user where  money<0", null);
			cur.moveToFirst();
			num = cur.getInt(0);
			cur.close();
		}catch(Exception e){
			Log.e("UserService","取数错误UserService.getOweInfo",e);
		}finally{
			closeDatabase(db);
		}
		if(num==0){
			oweInfo.append("暂时无人欠费!");
		}else{
			oweInfo.append("共有").append(num).append("个人欠费啦!");
		}
		return oweInfo.toString();
	}
	
	/**
	 * Builds a new DatabaseHelper on every call; the caller owns the returned connection and must
	 * close it, as each method here does in finally.
	 */
	private static SQLiteDatabase getWritableDb(final Context context){
		return new DatabaseHelper(context).getWritableDatabase();
	}
	
	private static SQLiteDatabase getReadableDb(final Context context){
		return new DatabaseHelper(context).getReadableDatabase();
	}
	/**
	 * Reads balance from the first syssetting row, truncated to 2 decimals; on an empty table or
	 * an error it returns 0.0.
	 */
	private static double getBalance(final Context context) {
		SQLiteDatabase db = getReadableDb(context);
		double balance=0.0;
		try{
			Cursor cur=db.rawQuery("select balance  from syssetting", null);
			cur.moveToFirst();
			 balance = BigDecimal.valueOf(cur.getDouble(0)).setScale(2, RoundingMode.DOWN).doubleValue();
			cur.close();
		}catch(Exception e){
			Log.e("UserService","取数系统余额错误UserService.getBalance",e);
		}finally{
			closeDatabase(db);
		}
		return balance;
	}	
}
