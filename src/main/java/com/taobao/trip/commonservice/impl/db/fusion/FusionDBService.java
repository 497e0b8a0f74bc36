package com.taobao.trip.commonservice.impl.db.fusion;

import mivevan.android.fusion.FusionService;
import mivevan.android.fusion.annotation.Actor;
import mivevan.android.fusion.annotation.Service;

/**
 * The "dbService" Fusion service that DBManager registers: each actor runs one query or update of
 * the local database and answers through the message.
 */
@Service(actorList = {
        @Actor(name = "updateDataBase", value = UpdateDataBaseActor.class),
        @Actor(name = "selectFlightCityByCityName", value = SelectFlightCityByCityNameActor.class),
        @Actor(name = "addValue", value = KeyValueActor.class),
        @Actor(name = "getValue", value = KeyValueActor.class),
        @Actor(name = "delValue", value = KeyValueActor.class),
        @Actor(name = "selectAllSelectionCity", value = SelectionCityActor.class),
        @Actor(name = "selectHotSelectionCity", value = SelectionCityActor.class),
        @Actor(name = "selectSelectionCityBySearchKey", value = SelectionCityActor.class),
        @Actor(name = "selectHotelCityByCityName", value = SelectionCityActor.class),
        @Actor(name = "selectTrainStationByStationName", value = SelectionCityActor.class),
        @Actor(name = "selectNearbySpotCityByCityName", value = SelectionCityActor.class),
        @Actor(name = "selectGlobalFlightCityByIataCode", value = SelectionCityActor.class),
        @Actor(name = "division", value = DivisionActor.class),
        @Actor(name = "saveBrowseHistory", value = BrowseHistoryActor.class),
        @Actor(name = "selectBrowseHistoryList", value = BrowseHistoryActor.class),
})
public class FusionDBService extends FusionService {
}
