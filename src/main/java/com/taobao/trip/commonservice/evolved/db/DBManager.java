/*
 * Gives the app one shared entry point to its local database tables: messages, key-value pairs,
 * provinces and universities, countries, cities, train stations and airlines. Requests reach the
 * database in one of three ways. Message and lookup methods wrap the work in an anonymous
 * FusionMessageTask whose run() builds a fresh manager, reads its inputs from mParams[0] and
 * writes any result back onto the caller's FusionMessage. Routing methods only stamp the caller's
 * FusionMessage with service "dbService" and an actor name and send it on the bus, where the
 * FusionDBService registered in the constructor handles it. The String-based key-value methods
 * call KeyValueManager directly on the calling thread.
 */
package com.taobao.trip.commonservice.evolved.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.trip.commonservice.db.IKeyValueManager;
import com.taobao.trip.commonservice.db.ITripGlobalCountryManager;
import com.taobao.trip.commonservice.db.ITripGlobalFlightCityManager;
import com.taobao.trip.commonservice.db.ITripMessageManager;
import com.taobao.trip.commonservice.db.ITripProvinceUniversityManager;
import com.taobao.trip.commonservice.db.ITripTrainPrivilegeCityManager;
import com.taobao.trip.commonservice.db.bean.TripMessage;
import com.taobao.trip.commonservice.impl.db.KeyValueManager;
import com.taobao.trip.commonservice.impl.db.TripDatabaseHelper;
import com.taobao.trip.commonservice.impl.db.TripGlobalCountryManager;
import com.taobao.trip.commonservice.impl.db.TripGlobalFlightCityManager;
import com.taobao.trip.commonservice.impl.db.TripMessageManager;
import com.taobao.trip.commonservice.impl.db.TripProvinceUniversityManager;
import com.taobao.trip.commonservice.impl.db.TripTrainPrivilegeCityManager;
import com.taobao.trip.commonservice.impl.db.fusion.FusionDBService;
import com.taobao.trip.commonservice.utils.FusionMessageTask;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionMessage;

import java.util.List;

public class DBManager {

	/**
	 * Created lazily by getInstance and never replaced afterwards, so every caller shares one bus
	 * registration and one context.
	 */
	private static DBManager instance;
	/**
	 * Context from StaticContext, passed to every manager built inside the tasks and to each
	 * FusionBus.getInstance lookup.
	 */
	private Context context;
	/**
	 * Fetched once in the constructor and used by the routing methods; the task-based methods look
	 * the bus up again with FusionBus.getInstance(context).
	 */
	private FusionBus fusionBus;
	/**
	 * Every routing method stamps this name onto the message so the bus delivers it to
	 * FusionDBService, which is registered under the same name.
	 */
	public static final String DEFAULT_DB_SERVICE_NAME = "dbService";

	private DBManager(Context context) {
		this.context = context;
		fusionBus = FusionBus.getInstance(context);
		// Registration runs only when the singleton is built, so the service is in place before
		// any routing method can be called on the instance.
		fusionBus.getServiceManager().registerService(DEFAULT_DB_SERVICE_NAME, FusionDBService.class);
	}

	/**
	 * The outer null check avoids taking the lock once the instance exists. The inner check stops
	 * two threads that both saw null from each building an instance and registering the service a
	 * second time.
	 */
	public static DBManager getInstance() {
		if (instance == null) {
			synchronized (DBManager.class) {
				if (instance == null) {
					instance = new DBManager(StaticContext.context());
				}
			}
		}
		return instance;
	}

	/**
	 * 将TripMessage对象存储至数据库
	 */
	public void addMessage(final TripMessage message) {
		// A null message is dropped without any log or error.
		if(message == null){
			return;
		}
		// The message travels as a task parameter and is read back as mParams[0] inside run().
		FusionMessageTask fusionTask = new FusionMessageTask(message) {
			private static final long serialVersionUID = 2030206479567929035L;

			@Override
			public void run() {
				// A new manager is built per task and released in finally, so it is released
				// whether or not addMessage throws.
				ITripMessageManager messageManager = new TripMessageManager(context);
				try {
					TripMessage msg = (TripMessage) mParams[0];
					messageManager.addMessage(msg);
				} catch (Exception e) {
					// Failures are only logged; nothing reports the outcome to the caller, because
					// the method returns nothing and carries no callback.
					Log.w("StackTrace", e);
				} finally {
					messageManager.release();
				}

			}

		};
		FusionBus.getInstance(context).sendMessage(fusionTask);
	}

	/**
	 * 根据消息ID删除消息
	 */
	public void delMessage(int id) {
		// The int id is boxed into the task parameters and unboxed again in run() by the Integer
		// cast.
		FusionMessageTask fusionTask = new FusionMessageTask(id) {
			private static final long serialVersionUID = -6876512308742296003L;

			@Override
			public void run() {
				ITripMessageManager messageManager = new TripMessageManager(context);
				try {
					int id = (Integer) mParams[0];
					messageManager.delMessage(id);
				} catch (Exception e) {
					Log.w("StackTrace", e);
				} finally {
					messageManager.release();
				}
			}

		};
		FusionBus.getInstance(context).sendMessage(fusionTask);
	}

	/**
	 * 根据消息类型获取一条未读消息
	 */
	public void getNoReadMessageByType(final FusionMessage fusionMessage) {
		// No callback check here, unlike the lookup methods below; the result is only attached to
		// the message.
		if(fusionMessage == null){
			return;
		}
		FusionMessageTask fusionTask = new FusionMessageTask(fusionMessage) {
			@Override
			public void run() {
				ITripMessageManager messageManager = new TripMessageManager(context);
				FusionMessage fusionMessage = (FusionMessage) mParams[0];
				try {
					// The message type is read from the "msgType" parameter. On success the unread
					// message becomes the response data of the very message the caller passed in.
					fusionMessage.setResponseData(messageManager.getNoReadMessageByType((String) fusionMessage
							.getParam("msgType")));
				} catch (Exception e) {
					// On any exception the same message is marked with error code 5 and "db error"
					// plus the exception text. The caller therefore finds either response data or
					// an error on its message.
					fusionMessage.setError(5, "db error", e.getMessage());
					Log.w("StackTrace", e);
				} finally {
					messageManager.release();
				}
			}

		};
		FusionBus.getInstance(context).sendMessage(fusionTask);
	}

	/**
	 * 根据消息ID设定消息为已读
	 */
	public void readMessage(int int_messages_id) {
		FusionMessageTask fusionTask = new FusionMessageTask(int_messages_id) {
			private static final long serialVersionUID = -3365617401639903448L;

			@Override
			public void run() {
				ITripMessageManager messageManager = new TripMessageManager(context);
				try {
					// Casting the Object parameter to int unboxes the Integer stored by the
					// constructor, just as the Integer cast does in delMessage.
					int msgid = (int) mParams[0];
					messageManager.readMessage(msgid);
				} catch (Exception e) {
					Log.w("StackTrace", e);
				} finally {
					messageManager.release();
				}
			}

		};
		FusionBus.getInstance(context).sendMessage(fusionTask);
	}

	/**
	 * 根据key设置value
	 */
	public void setKeyValue(String key, String value) {
		// Runs synchronously on the caller's thread, unlike the message methods above.
		IKeyValueManager keyValueManager = new KeyValueManager(context, TripDatabaseHelper.class);
		try {
			// TextUtils.isEmpty is true for both null and "", so setKeyValue("k", null) stores ""
			// under "k" instead of passing null to add.
			if (!TextUtils.isEmpty(value)) {
				keyValueManager.add(key, value);
			} else {
				keyValueManager.add(key, "");
			}
			// release is inside the try and is only reached when add returns normally; an
			// exception from add goes straight to the log.
			keyValueManager.release();
		} catch (Exception e) {
			Log.w("StackTrace", e);
		}
	}

	/**
	 * 根据key获得value
	 */
	public String getValueFromKey(String key) {
		IKeyValueManager keyValueManager = new KeyValueManager(context, TripDatabaseHelper.class);
		// There is no try here, so an exception from get reaches the caller.
		String value = keyValueManager.get(key);
		keyValueManager.release();
		return value;
	}

	/**
	 * 根据key删除value
	 */
	public void delValue(String key) {
		IKeyValueManager keyValueManager = new KeyValueManager(context, TripDatabaseHelper.class);
		try {
			// Failures are logged with an empty tag, and release runs in finally either way.
			keyValueManager.del(key);
		} catch (Exception e) {
			Log.w("", e);
		} finally {
			keyValueManager.release();
		}
	}

	public void selectProvinceListBySearchKey(final FusionMessage fusionMessage) {
		// Requests without a callback are dropped, because the result is only delivered through
		// the message. The same guard opens every task-based lookup below.
		if (fusionMessage == null || fusionMessage.getFusionCallBack() == null) {
			return;
		}

		FusionMessageTask fusionTask = new FusionMessageTask(fusionMessage) {

			private static final long serialVersionUID = 1962793282678587387L;

			@Override
			public void run() {
				ITripProvinceUniversityManager manager = new TripProvinceUniversityManager(context);
				FusionMessage fusionMessage = (FusionMessage) mParams[0];
				// The search key comes from the "searchKey" parameter. Exceptions thrown in run()
				// are not caught in this method.
				String searchKey = fusionMessage != null ? (String) fusionMessage.getParam("searchKey") : null;
				fusionMessage.setResponseData(manager.selectProvinceListBySearchKey(searchKey));
			}

		};
		FusionBus.getInstance(context).sendMessage(fusionTask);
	}

	public void selectAllProvinceList(final FusionMessage fusionMessage) {
		if (fusionMessage == null || fusionMessage.getFusionCallBack() == null) {
			return;
		}

		FusionMessageTask fusionTask = new FusionMessageTask(fusionMessage) {

			private static final long serialVersionUID = -7081713039591361188L;

			@Override
			public void run() {
				ITripProvinceUniversityManager manager = new TripProvinceUniversityManager(context);
				FusionMessage fusionMessage = (FusionMessage) mParams[0];
				// Takes no parameters and returns the full province list as the response data.
				fusionMessage.setResponseData(manager.selectAllProvinceList());
			}

		};
		FusionBus.getInstance(context).sendMessage(fusionTask);
	}

	public void selectUniversityListBySearchKey(final FusionMessage fusionMessage) {
		if (fusionMessage == null || fusionMessage.getFusionCallBack() == null) {
			return;
		}

		FusionMessageTask fusionTask = new FusionMessageTask(fusionMessage) {

			private static final long serialVersionUID = 5262678984983351624L;

			@Override
			public void run() {
				ITripProvinceUniversityManager manager = new TripProvinceUniversityManager(context);
				FusionMessage fusionMessage = (FusionMessage) mParams[0];
				String searchKey = null;
				String province = null;
				if (fusionMessage != null) {
					// Both "searchKey" and "province" are read, and either one is null when the
					// caller did not set it.
					searchKey = (String) fusionMessage.getParam("searchKey");
					province = (String) fusionMessage.getParam("province");
				}
				fusionMessage.setResponseData(manager.selectUniversityListBySearchKey(searchKey, province));
			}

		};
		FusionBus.getInstance(context).sendMessage(fusionTask);
	}

	public void selectUniversityListByProvince(final FusionMessage fusionMessage) {
		if (fusionMessage == null || fusionMessage.getFusionCallBack() == null) {
			return;
		}

		FusionMessageTask fusionTask = new FusionMessageTask(fusionMessage) {

			private static final long serialVersionUID = 7229824658237991559L;

			@Override
			public void run() {
				ITripProvinceUniversityManager manager = new TripProvinceUniversityManager(context);
				FusionMessage fusionMessage = (FusionMessage) mParams[0];
				// The province comes from the "province" parameter and is null when it is absent.
				String province = fusionMessage != null ? (String) fusionMessage.getParam("province") : null;
				fusionMessage.setResponseData(manager.selectUniversityListByProvince(province));
			}

		};
		FusionBus.getInstance(context).sendMessage(fusionTask);
	}

	public void addOrUpdateBrowseHistoryBean(FusionMessage fusionMessage) {
		// Any service or actor the caller already set is overwritten. The caller supplies the
		// parameters and callback, and FusionDBService decides what "saveBrowseHistory" does with
		// them.
		fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
		fusionMessage.setActor("saveBrowseHistory");
		// There is no null check on this or any other routing method, so a null message throws
		// NullPointerException at setService.
		fusionBus.sendMessage(fusionMessage);
	}

	public void getAllBrowseHistoryBean(FusionMessage fusionMessage) {
		fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
		fusionMessage.setActor("selectBrowseHistoryList");
		fusionBus.sendMessage(fusionMessage);
	}

	/**
	 * Bus-based counterpart of setKeyValue: the work happens in the service's "addValue" actor,
	 * and the result arrives on the message instead of as a return value.
	 */
	public void addorUpdateValue(FusionMessage fusionMessage) {
		fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
		fusionMessage.setActor("addValue");
		fusionBus.sendMessage(fusionMessage);
	}

	/**
	 * Message-based counterpart of getValueFromKey, handled by the service's "getValue" actor.
	 */
	public void getValue(FusionMessage fusionMessage) {
		fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
		fusionMessage.setActor("getValue");
		fusionBus.sendMessage(fusionMessage);
	}

	/**
	 * Unlike delValue(String), this overload goes through the bus and reports back on the message.
	 */
	public void delValue(FusionMessage fusionMessage) {
		fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
		fusionMessage.setActor("delValue");
		fusionBus.sendMessage(fusionMessage);
	}

	/**
	 * The caller chooses the "type" parameter; selectHotHotelCity shares this actor but fixes the
	 * type.
	 */
	public void selectSpecialCity(FusionMessage fusionMessage) {
		fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
		fusionMessage.setActor("selectSpecialCityActor");
		fusionBus.sendMessage(fusionMessage);
	}

	public void selectHotHotelCity(FusionMessage fusionMessage) {
		fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
		fusionMessage.setActor("selectSpecialCityActor");
		// Overwrites any "type" the caller set, so a message carrying type 2 is still sent with
		// type 4.
		fusionMessage.setParam("type", 4);
		fusionBus.sendMessage(fusionMessage);
	}

	public void selectHotSelectionCity(FusionMessage fusionMessage) {
		fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
		// Each city routing method below differs only in its actor name, and each name must match
		// an actor that FusionDBService handles.
		fusionMessage.setActor("selectHotSelectionCity");
		fusionBus.sendMessage(fusionMessage);
	}

	public void selectSelectionCityBySearchKey(FusionMessage fusionMessage) {
		fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
		fusionMessage.setActor("selectSelectionCityBySearchKey");
		fusionBus.sendMessage(fusionMessage);
	}

	/**
	 * 全部精选城市列表
	 */
	public void selectAllSelectionCity(FusionMessage fusionMessage) {
		fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
		fusionMessage.setActor("selectAllSelectionCity");
		fusionBus.sendMessage(fusionMessage);
	}

	public void selectHotelCityByCityCode(FusionMessage fusionMessage) {
		fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
		fusionMessage.setActor("selectHotelCityByCityCode");
		fusionBus.sendMessage(fusionMessage);
	}

	public void selectHotelCityByCityName(FusionMessage fusionMessage) {
		fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
		fusionMessage.setActor("selectHotelCityByCityName");
		fusionBus.sendMessage(fusionMessage);
	}

	public void selectHotelCityBySearchKey(FusionMessage fusionMessage) {
		fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
		fusionMessage.setActor("selectHotelCityBySearchKey");
		fusionBus.sendMessage(fusionMessage);
	}

	public void selectAllHotelCity(FusionMessage fusionMessage) {
		fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
		fusionMessage.setActor("selectAllHotelCity");
		fusionBus.sendMessage(fusionMessage);
	}

	public void selectFlightCityByCityName(FusionMessage fusionMessage) {
		fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
		fusionMessage.setActor("selectFlightCityByCityName");
		fusionBus.sendMessage(fusionMessage);
	}

	public void selectFlightCityByIataCodes(FusionMessage fusionMessage) {
		fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
		fusionMessage.setActor("selectFlightCityByIataCodes");
		fusionBus.sendMessage(fusionMessage);
	}

	public void selectAllFlightCity(FusionMessage fusionMessage) {
		fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
		fusionMessage.setActor("selectAllFlightCity");
		fusionBus.sendMessage(fusionMessage);
	}

	public void selectFlightCityBySearchKey(FusionMessage fusionMessage) {
		fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
		fusionMessage.setActor("selectFlightCityBySearchKey");
		fusionBus.sendMessage(fusionMessage);
	}

	public void selectFlightNearCityBySearchKey(FusionMessage fusionMessage) {
		fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
		fusionMessage.setActor("selectFlightNearCityBySearchKey");
		fusionBus.sendMessage(fusionMessage);
	}

	/**
	 * 获取航空公司信息
	 */
	public void selectTripAirlineByIataCode(FusionMessage fusionMessage) {
		// Routed to the service's "selectTripAirlineByIataCode" actor; the caller sets the lookup
		// parameters on the message.
		fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
		fusionMessage.setActor("selectTripAirlineByIataCode");
		fusionBus.sendMessage(fusionMessage);
	}


	public void batchInsertUniversityList(final FusionMessage fusionMessage) {
		if (fusionMessage == null || fusionMessage.getFusionCallBack() == null) {
			return;
		}

		FusionMessageTask fusionTask = new FusionMessageTask(fusionMessage) {
			private static final long serialVersionUID = 5822818129741011039L;

			@Override
			public void run() {
				ITripProvinceUniversityManager manager = new TripProvinceUniversityManager(context);
				FusionMessage fMessage = (FusionMessage) mParams[0];
				// list stays null only when no message is present. When present, it holds whatever
				// the "list" parameter holds.
				List list = null;
				if (fMessage != null) {
					Object listObj = fMessage.getParam("list");
					// Raw cast: a "list" parameter that is not a List throws ClassCastException
					// inside run().
					list = (List) listObj;

				}
				// The value returned by the batch insert becomes the response data, so the
				// callback sees the insert's outcome.
				fMessage.setResponseData(manager.batchInsertUniversityList(list));
			}

		};
		FusionBus.getInstance(context).sendMessage(fusionTask);
	}

	public void selectTrainStationBySearchKey(FusionMessage fusionMessage) {
		fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
		// The actor name "selectStationBySearchKey" does not match the method name, so a rename on
		// either side must keep this string in step with the service.
		fusionMessage.setActor("selectStationBySearchKey");
		fusionBus.sendMessage(fusionMessage);
	}

	public void selectTrainStationByStationNameFromMtop(FusionMessage fusionMessage) {
		// The FromMtop methods use actors separate from their plain counterparts, and the two must
		// not be interchanged.
		fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
		fusionMessage.setActor("selectTrainStationByStationNameFromMtop");
		fusionBus.sendMessage(fusionMessage);
	}

	public void selectTrainStationByStationName(FusionMessage fusionMessage) {
		fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
		fusionMessage.setActor("selectTrainStationByStationName");
		fusionBus.sendMessage(fusionMessage);
	}

	public void selectAllTrainStationFromMtop(FusionMessage fusionMessage) {
		fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
		fusionMessage.setActor("selectAllTrainStationFromMtop");
		fusionBus.sendMessage(fusionMessage);
	}

	public void selectAllTrainStation(FusionMessage fusionMessage) {
		fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
		fusionMessage.setActor("selectAllTrainStation");
		fusionBus.sendMessage(fusionMessage);
	}

	public void selectTrainTripGlobalCountryList(FusionMessage fusionMessage) {
		if (fusionMessage == null || fusionMessage.getFusionCallBack() == null) {
			return;
		}
		FusionMessageTask fusionTask = new FusionMessageTask(fusionMessage) {

			private static final long serialVersionUID = -8833253963088745484L;

			@Override
			public void run() {
				ITripGlobalCountryManager manager = new TripGlobalCountryManager(context);
				FusionMessage fusionMessage = (FusionMessage) mParams[0];
				// Takes no parameters; the manager returns the train-specific country list.
				fusionMessage.setResponseData(manager.selectTrainTripGlobalCountryList());
			}

		};
		FusionBus.getInstance(context).sendMessage(fusionTask);
	}

	public void selectAllTripGlobalCountryList(FusionMessage fusionMessage) {
		if (fusionMessage == null || fusionMessage.getFusionCallBack() == null) {
			return;
		}
		FusionMessageTask fusionTask = new FusionMessageTask(fusionMessage) {

			private static final long serialVersionUID = -8833253963088745484L;

			@Override
			public void run() {
				ITripGlobalCountryManager manager = new TripGlobalCountryManager(context);
				FusionMessage fusionMessage = (FusionMessage) mParams[0];
				// Same shape as the train variant but asks the manager for the full country list.
				fusionMessage.setResponseData(manager.selectAllTripGlobalCountryList());
			}

		};
		FusionBus.getInstance(context).sendMessage(fusionTask);
	}

	public void selectTripGlobalCountryListBySearchKey(FusionMessage fusionMessage) {
		if (fusionMessage == null || fusionMessage.getFusionCallBack() == null) {
			return;
		}
		FusionMessageTask fusionTask = new FusionMessageTask(fusionMessage) {

			private static final long serialVersionUID = 6867881459385388294L;

			@Override
			public void run() {
				ITripGlobalCountryManager manager = new TripGlobalCountryManager(context);
				FusionMessage fusionMessage = (FusionMessage) mParams[0];
				String searchKey = null;
				String from = null;
				if (fusionMessage != null) {
					// "from" selects the query, while "searchKey" is passed through unchanged.
					searchKey = (String) fusionMessage.getParam("searchKey");
					from = (String) fusionMessage.getParam("from");
				}
				// Only the exact string "train" picks the train search. Any other value, including
				// null or "flight", falls through to the general country search.
				if ("train".equals(from)) {
					fusionMessage.setResponseData(manager.selectTrainTripGlobalCouontryBySearchKey(searchKey));
				} else {
					fusionMessage.setResponseData(manager.selectTripGlobalCountryListBySearchKey(searchKey));
				}
			}
		};
		FusionBus.getInstance(context).sendMessage(fusionTask);
	}

	public void selectNearbySpotCityByCityName(FusionMessage fusionMessage) {
		fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
		fusionMessage.setActor("selectNearbySpotCityByCityName");
		fusionBus.sendMessage(fusionMessage);
	}

	public void selectAllTrainPrivilegeCityList(final FusionMessage fusionMessage) {
		if (fusionMessage == null || fusionMessage.getFusionCallBack() == null) {
			return;
		}

		FusionMessageTask fusionTask = new FusionMessageTask(fusionMessage) {

			private static final long serialVersionUID = 2292595680792555038L;

			@Override
			public void run() {
				ITripTrainPrivilegeCityManager manager = new TripTrainPrivilegeCityManager(context);
				FusionMessage fusionMessage = (FusionMessage) mParams[0];
				// Takes no parameters and returns the full privilege city list.
				fusionMessage.setResponseData(manager.selectAllTrainPrivilegeCityList());
			}
		};
		FusionBus.getInstance(context).sendMessage(fusionTask);

	}

	public void selectTrainPrivilegeCityListBySearchKey(final FusionMessage fusionMessage) {
		if (fusionMessage == null || fusionMessage.getFusionCallBack() == null) {
			return;
		}

		FusionMessageTask fusionTask = new FusionMessageTask(fusionMessage) {

			private static final long serialVersionUID = 5299254333616798027L;

			@Override
			public void run() {
				ITripTrainPrivilegeCityManager manager = new TripTrainPrivilegeCityManager(context);
				FusionMessage fusionMessage = (FusionMessage) mParams[0];
				// The search key comes from "searchKey" and is null when it is absent.
				String searchKey = fusionMessage != null ? ((String) fusionMessage.getParam("searchKey")) : null;
				fusionMessage.setResponseData(manager.selectTrainPrivilegeCityListBySearchKey(searchKey));
			}
		};

		FusionBus.getInstance(context).sendMessage(fusionTask);
	}

	public void selectGlobalFlightCityListByContinentName(final FusionMessage fusionMessage) {
		if (fusionMessage == null || fusionMessage.getFusionCallBack() == null) {
			return;
		}

		FusionMessageTask fusionTask = new FusionMessageTask(fusionMessage) {

			private static final long serialVersionUID = -5384652943417168795L;

			@Override
			public void run() {
				ITripGlobalFlightCityManager manager = new TripGlobalFlightCityManager(context);
				FusionMessage fusionMessage = (FusionMessage) mParams[0];
				// The continent name comes from the "continentName" parameter and is handed to the
				// global flight city manager.
				String continentName = fusionMessage != null ? (String) fusionMessage.getParam("continentName") : null;
				fusionMessage.setResponseData(manager.selectGlobalFlightCityListByContinentName(continentName));
			}

		};
		FusionBus.getInstance(context).sendMessage(fusionTask);
	}

	public void selectGlobalCityListBySearchKey(final FusionMessage fusionMessage) {
		if (fusionMessage == null || fusionMessage.getFusionCallBack() == null) {
			return;
		}

		FusionMessageTask fusionTask = new FusionMessageTask(fusionMessage) {

			private static final long serialVersionUID = -5384652943417168795L;

			@Override
			public void run() {
				ITripGlobalFlightCityManager manager = new TripGlobalFlightCityManager(context);
				FusionMessage fusionMessage = (FusionMessage) mParams[0];
				String searchKey = fusionMessage != null ? ((String) fusionMessage.getParam("searchKey")) : null;
				// Uses the same global flight city manager as the continent lookups, but searches
				// cities by the "searchKey" parameter.
				fusionMessage.setResponseData(manager.selectGlobalCityListBySearchKey(searchKey));
			}

		};
		FusionBus.getInstance(context).sendMessage(fusionTask);
	}

	public void selectGlobalCountryListByContinentName(final FusionMessage fusionMessage) {
		if (fusionMessage == null || fusionMessage.getFusionCallBack() == null) {
			return;
		}

		FusionMessageTask fusionTask = new FusionMessageTask(fusionMessage) {

			private static final long serialVersionUID = -5384652943417168795L;

			@Override
			public void run() {
				ITripGlobalFlightCityManager manager = new TripGlobalFlightCityManager(context);
				FusionMessage fusionMessage = (FusionMessage) mParams[0];
				String continentName = fusionMessage != null ? (String) fusionMessage.getParam("continentName") : null;
				// Same input as selectGlobalFlightCityListByContinentName, but it returns
				// countries instead of cities.
				fusionMessage.setResponseData(manager.selectGlobalCountryListByContinentName(continentName));
			}

		};
		FusionBus.getInstance(context).sendMessage(fusionTask);
	}

	public void selectGlobalFlightCityByCityName(FusionMessage fusionMessage) {
		// Global flight city lookups by name and by IATA code go through the bus, while the list
		// queries beside them run as direct tasks.
		fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
		fusionMessage.setActor("selectGlobalFlightCityByCityName");
		fusionBus.sendMessage(fusionMessage);
	}

	public void selectGlobalFlightCityByIataCode(FusionMessage fusionMessage) {
		fusionMessage.setService(DEFAULT_DB_SERVICE_NAME);
		fusionMessage.setActor("selectGlobalFlightCityByIataCode");
		fusionBus.sendMessage(fusionMessage);
	}

	public void selectGlobalCountryListBySearchKey(final FusionMessage fusionMessage) {
		if (fusionMessage == null || fusionMessage.getFusionCallBack() == null) {
			return;
		}

		FusionMessageTask fusionTask = new FusionMessageTask(fusionMessage) {

			private static final long serialVersionUID = -5384652943417168795L;

			@Override
			public void run() {
				ITripGlobalFlightCityManager manager = new TripGlobalFlightCityManager(context);
				FusionMessage fusionMessage = (FusionMessage) mParams[0];
				String searchKey = fusionMessage != null ? ((String) fusionMessage.getParam("searchKey")) : null;
				// Country search by key on the global flight city manager. It differs from
				// selectTripGlobalCountryListBySearchKey, which uses the country manager and a
				// "from" switch.
				fusionMessage.setResponseData(manager.selectGlobalCountryListBySearchKey(searchKey));
			}

		};
		FusionBus.getInstance(context).sendMessage(fusionTask);
	}
}
