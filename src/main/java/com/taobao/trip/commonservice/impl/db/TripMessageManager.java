package com.taobao.trip.commonservice.impl.db;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.taobao.trip.commonservice.db.ITripMessageManager;
import com.taobao.trip.commonservice.db.bean.TripMessage;

import java.sql.SQLException;
import java.util.List;

/**
 * Message store over TripDatabaseHelper. The DAO is looked up once per instance, and every public
 * method except release() goes through it.
 */
public class TripMessageManager implements ITripMessageManager {
    private Context context;
    private TripDatabaseHelper databaseHelper = null;
    private Dao<TripMessage, Integer> messageDao;

    /**
     * A failed DAO lookup is only logged, so messageDao can stay null for the life of this
     * instance.
     */
    public TripMessageManager(Context context) {
        this.context = context;
        try {
            messageDao = getDatabaseHelper().getDao(TripMessage.class);
        } catch (SQLException e) {
            Log.w("", e);
        }
    }

    /**
     * The helper is fetched lazily and cached until release() clears it.
     */
    private TripDatabaseHelper getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(context, TripDatabaseHelper.class);
        }
        return databaseHelper;
    }

    public void addMessage(TripMessage message){
        try {
            messageDao.create(message);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Ids of zero or below return at once without touching the database.
     */
    public void delMessage(int messageId){
        if (messageId <= 0){
            return;
        }
        try {
            messageDao.deleteById(messageId);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns this type's unread messages with the newest send_time first. SQL errors are rethrown
     * unchecked.
     */
    public List<TripMessage> getNoReadMessageByType(String messageType){
        List<TripMessage> messageList = null;
        QueryBuilder<TripMessage, Integer> tripMessageQueryBuilder = messageDao.queryBuilder();
        Where<TripMessage, Integer> wherePart = tripMessageQueryBuilder.where();
        PreparedQuery<TripMessage> tripMessagePreparedQuery = null;
        try {
            wherePart.eq("type_info", messageType).and().eq("has_read", 0);
            tripMessageQueryBuilder.orderBy("send_time",false);
            tripMessagePreparedQuery = tripMessageQueryBuilder.prepare();
            messageList = messageDao.query(tripMessagePreparedQuery);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return messageList;
    }

    /**
     * Marks one message as read by id. The id is bound as a string parameter.
     */
    public void readMessage(int messageId){
        try {
            messageDao.updateRaw("UPDATE trip_message SET has_read = 1 WHERE id = ?"
                    ,String.valueOf(messageId));
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Releases the shared helper and drops it so the next getDatabaseHelper() fetches it again. The
     * DAO field is left unchanged.
     */
    public void release() {
        if (null != databaseHelper) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }
}
