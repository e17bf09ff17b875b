/*
 * Stores and reads two kinds of inbox rows in SQLite: ReplyComment messages in the msg table and
 * NotifyDetail notifications in the notify table. Every method opens the database through DBHelper
 * and stores the handle in the inherited static db field, so each call, including the nested call
 * inside queryAppNotifyByUserId, overwrites that shared field. List inserts and notification
 * status updates run inside one transaction each. Reads rebuild model objects by reading cursor
 * columns strictly by position, in the order the SELECT lists them. queryAppNotifyByUserId builds
 * one summary per notification type on top of queryNotitysByUserIdAndType.
 */
package com.milaRio.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.milaRio.activity.messages.NotifyFragment;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.model.msgnotify.AppNotify;
import com.milaRio.model.msgnotify.NotifyDetail;
import com.milaRio.model.msgnotify.ReplyComment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OperationDB_Msg_Notity extends OperationDB {
	public static final int TYPE_MSG = 0;
	public static final int TYPE_NOTITY = 1;

	/**
	 * 查询最新的消息id
	 */
	public static long queryLastMessageId(Context c) {
		db = DBHelper.getInstance(c).openDatabase();
		// Sorting msgId descending with limit 1 yields the largest stored msgId, or no row at all
		// when the table is empty.
		String sql = "select " + "msgId" + " from " + "msg" + " order by " + "msgId" + " desc limit 1";
		Cursor cursor = db.rawQuery(sql, null);
		// Stays 0 when msg has no rows, so callers get 0 rather than an error for an empty table.
		long lastMessageId = 0;
		while (cursor.moveToNext()) {
			lastMessageId = cursor.getLong(0);
			// The limit already caps the result at one row; the break just stops after reading it.
			break;
		}
		cursor.close();
		return lastMessageId;
	}

	/**
	 * 根据用户Id查询消息(应用消息和评论回复消息)
	 */
	public static List<ReplyComment> queryMsgsByUserId(Context c, long userId) {
		List<ReplyComment> list = new ArrayList<ReplyComment>();
		db = DBHelper.getInstance(c).openDatabase();

		StringBuilder sb = new StringBuilder();
		sb.append("select ");
		sb.append("headUrl");
		sb.append(", ");
		sb.append("sex");
		sb.append(", ");
		sb.append("nickName");
		sb.append(", ");
		sb.append("comment");
		sb.append(", ");
		sb.append("time");
		sb.append(", ");
		sb.append("title");
		sb.append(", ");
		sb.append("link");
		sb.append(", ");
		sb.append("status");
		sb.append(", ");
		sb.append("msgId");
		sb.append(", ");
		sb.append("type");
		sb.append(", ");
		sb.append("tabName");
		sb.append(" from ");
		sb.append("msg");
		sb.append(" where ");
		sb.append("userId");
		// userId is passed as a bound argument rather than spliced into the SQL text.
		sb.append(" = ?");
		sb.append(" order by ");
		sb.append("time");
		// Newest messages come first.
		sb.append(" desc");

		Cursor c1 = db.rawQuery(sb.toString(), new String[] {
				String.valueOf(userId)
		});
		if (c1 != null) {
			while (c1.moveToNext()) {
				ReplyComment replyComment = new ReplyComment();
				// Columns are read by a running index, so each getter must stay in the same order
				// as the SELECT list above; inserting a column in one place but not the other
				// shifts every later field.
				int column = 0;
				replyComment.replyHeader = c1.getString(column++);
				replyComment.sex = c1.getInt(column++);
				replyComment.replyNickName = c1.getString(column++);
				replyComment.replyContent = c1.getString(column++);
				replyComment.replyTime = c1.getLong(column++);
				replyComment.replyCome = c1.getString(column++);
				replyComment.replyLink = c1.getString(column++);
				replyComment.status = c1.getInt(column++);
				replyComment.msgId = c1.getInt(column++);

				replyComment.type = c1.getInt(column++);
				replyComment.tabName = c1.getString(column++);
				list.add(replyComment);
			}
			c1.close();
		}

		return list;
	}

	/**
	 * 根据用户id查询应用通知
	 */
	public static List<AppNotify> queryAppNotifyByUserId(Context c, long userId) {
		List<AppNotify> list = new ArrayList<AppNotify>();
		db = DBHelper.getInstance(c).openDatabase();

		StringBuilder sb = new StringBuilder();
		sb.append("select ");
		sb.append("type");
		sb.append(" from ");
		sb.append("notify");
		sb.append(" group by ");
		sb.append("type");
		// The grouping has no userId filter, so it yields each distinct type stored for any user;
		// types with no rows for this user are dropped below.
		Cursor c1 = db.rawQuery(sb.toString(), null);
		if (c1 != null) {
			while (c1.moveToNext()) {
				int type = c1.getInt(0);

				AppNotify appNotify = new AppNotify();
				// Returns this user's rows of one type, newest first.
				List<NotifyDetail> notifys = queryNotitysByUserIdAndType(c, userId, type);
				// A type that has rows only for other users produces no summary.
				if (notifys.size() > 0) {
					// The newest row is taken before the reverse below, so the summary's icon,
					// name, time, content and count all come from the latest notification. If rows
					// have times 300, 200 and 100, the summary uses the row at 300.
					NotifyDetail notifyDetail = notifys.get(0);
					appNotify.icon = notifyDetail.icon;
					appNotify.type = type;
					appNotify.name = notifyDetail.typeTitle;
					appNotify.time = notifyDetail.time;
					appNotify.content = notifyDetail.title;
					// Turns the list oldest-first for display; with times 300, 200 and 100 the
					// list becomes 100, 200, 300.
					Collections.reverse(notifys);
					appNotify.list = notifys;
					// The count is the num column of the newest row, not the number of rows;
					// updateNotifyStatus writes into num, so setting it to 0 makes this count 0.
					appNotify.count = notifyDetail.num;
					list.add(appNotify);
				}
			}
			c1.close();
		}

		return list;
	}

	/**
	 * 根据用户Id和类型查询应用通知
	 */
	public static List<NotifyDetail> queryNotitysByUserIdAndType(Context c, long userId, int type) {
		List<NotifyDetail> list = new ArrayList<NotifyDetail>();
		db = DBHelper.getInstance(c).openDatabase();

		StringBuilder sb = new StringBuilder();
		// userId and type are not selected, so the returned NotifyDetail objects carry neither
		// value from this query.
		sb.append("select ");
		sb.append("icon");
		sb.append(", ");
		sb.append("typeTitle");
		sb.append(", ");
		sb.append("time");
		sb.append(", ");
		sb.append("title");
		sb.append(", ");
		sb.append("imageUrl");
		sb.append(", ");
		sb.append("content");
		sb.append(", ");
		sb.append("link");
		sb.append(", ");
		sb.append("num");
		sb.append(", ");
		sb.append("layoutModel");
		sb.append(" from ");
		sb.append("notify");
		sb.append(" where ");
		sb.append("userId");
		sb.append(" = ?");
		sb.append(" and ");
		sb.append("type");
		sb.append(" = ?");
		sb.append(" order by ");
		sb.append("time");
		sb.append(" desc");
		Cursor c1 = db.rawQuery(sb.toString(), new String[] {
				String.valueOf(userId), String.valueOf(type)
		});
		if (c1 != null) {
			while (c1.moveToNext()) {
				NotifyDetail notifyDetail = new NotifyDetail();
				// Positional reads; keep this order matched to the SELECT list.
				int i = 0;
				notifyDetail.icon = c1.getString(i++);
				notifyDetail.typeTitle = c1.getString(i++);
				notifyDetail.time = c1.getLong(i++);
				notifyDetail.title = c1.getString(i++);
				notifyDetail.imageUrl = c1.getString(i++);
				notifyDetail.content = c1.getString(i++);
				notifyDetail.link = c1.getString(i++);
				notifyDetail.num = c1.getInt(i++);
				notifyDetail.layoutModel = c1.getInt(i++);

				list.add(notifyDetail);
			}
		}
		c1.close();
		return list;
	}

	/**
	 * 更改某个用户的消息的阅读状态
	 */
	public static void updateMsgStatus(Context c, long userId, int status) {
		db = DBHelper.getInstance(c).openDatabase();

		StringBuilder sb = new StringBuilder();
		sb.append("update ");
		sb.append("msg");
		sb.append(" set ");
		sb.append("status");
		sb.append(" = ?");
		sb.append(" where ");
		sb.append("userId");
		sb.append(" = ?");
		// Sets the same status on every msg row of this user, read or not.
		db.execSQL(sb.toString(), new String[]{status + "", userId + ""});
	}

	/**
	 * 改变应用通知的阅读状态
	 */
	public static void updateNotifyStatus(Context c, List<NotifyDetail> list, int status) {

		try {
			db = DBHelper.getInstance(c).openDatabase();
			db.beginTransaction();
			// One UPDATE runs per list item; items sharing a userId and type simply repeat the
			// same update. The userId and type are read from each item.
			for (NotifyDetail appNotify : list) {
				StringBuilder sb = new StringBuilder();
				sb.append("update ");
				sb.append("notify");
				sb.append(" set ");
				sb.append("num");
				sb.append(" = ?");
				sb.append(" where ");
				sb.append("userId");
				sb.append(" = ?");
				sb.append(" and ");
				sb.append("type");
				sb.append(" = ?");
				db.execSQL(sb.toString(), new String[] {
						String.valueOf(status), String.valueOf(appNotify.userId), String.valueOf(appNotify.type)
				});
			}
			// Reached only if every update succeeded; an SQLException skips it, so endTransaction
			// rolls the whole batch back and the caller is told nothing beyond the printed stack
			// trace.
			db.setTransactionSuccessful();

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 批量插入消息列表
	 */
	public static void insertMsgs(Context c, List<ReplyComment> list) {

		try {
			db = DBHelper.getInstance(c).openDatabase();
			db.beginTransaction();
			for (ReplyComment comment : list) {
				StringBuilder sb = new StringBuilder();
				sb.append("insert into ");
				sb.append("msg");
				// The column list order must match the order of the twelve bound values below.
				sb.append(" (");
				sb.append("type");
				sb.append(", ");
				sb.append("tabName");
				sb.append(", ");
				sb.append("userId");
				sb.append(", ");
				sb.append("sex");
				sb.append(", ");
				sb.append("headUrl");
				sb.append(", ");
				sb.append("nickName");
				sb.append(", ");
				sb.append("comment");
				sb.append(", ");
				sb.append("time");
				sb.append(", ");
				sb.append("title");
				sb.append(", ");
				sb.append("link");
				sb.append(", ");
				sb.append("status");
				sb.append(", ");
				sb.append("msgId");
				sb.append(")");
				sb.append(" values (?,?,?,?,?,?,?,?,?,?,?,?)");
				db.execSQL(sb.toString(), new String[] {
						String.valueOf(comment.type),
						comment.tabName,
						String.valueOf(comment.userId),
						String.valueOf(comment.sex),
						comment.replyHeader,
						comment.replyNickName,
						comment.replyContent,
						String.valueOf(comment.replyTime),
						comment.replyCome,
						comment.replyLink,
						String.valueOf(comment.status),
						String.valueOf(comment.msgId)
				});
			}

			// An SQLException on any row skips this line, so the finally block rolls back the
			// whole batch and no message from the list is kept.
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 批量插入通知列表
	 */
	public static void insertNotifies(Context c, List<NotifyDetail> list) {
		try {
			// Logged under the NotifyFragment tag, with the batch size first and then one line per
			// row.
			ElneriaLog.i(NotifyFragment.class.getSimpleName(), "批量入库条数：" + list.size());
			db = DBHelper.getInstance(c).openDatabase();
			db.beginTransaction();
			for (NotifyDetail notify : list) {
				ElneriaLog.i(NotifyFragment.class.getSimpleName(), "type = " + notify.type + ", name = " + notify.typeTitle + ", num = " + notify.num);
				StringBuilder sb = new StringBuilder();
				sb.append("insert into ");
				sb.append("notify");
				// Eleven columns, bound in the same order as the value array below.
				sb.append(" (");
				sb.append("userId");
				sb.append(", ");
				sb.append("icon");
				sb.append(", ");
				sb.append("typeTitle");
				sb.append(", ");
				sb.append("type");
				sb.append(", ");
				sb.append("time");
				sb.append(", ");
				sb.append("title");
				sb.append(", ");
				sb.append("imageUrl");
				sb.append(", ");
				sb.append("content");
				sb.append(", ");
				sb.append("link");
				sb.append(", ");
				sb.append("num");
				sb.append(", ");
				sb.append("layoutModel");
				sb.append(")");
				sb.append(" values (?,?,?,?,?,?,?,?,?,?,?)");
				db.execSQL(sb.toString(), new String[] {
						String.valueOf(notify.userId),
						notify.icon,
						notify.typeTitle,
						String.valueOf(notify.type),
						String.valueOf(notify.time),
						notify.title,
						notify.imageUrl,
						notify.content,
						notify.link,
						String.valueOf(notify.num),
						String.valueOf(notify.layoutModel)
				});
			}

			// As in insertMsgs, a failure on any row rolls back the entire batch.
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

}
