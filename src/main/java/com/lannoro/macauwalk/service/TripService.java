/*
 * Keeps the user's trips in greenDAO as TripData rows, each holding a Trip serialised to JSON
 * text, plus the owner uid, server id, title, update time and a deleted flag. storeTrip is the
 * write path most methods go through: it sorts items by day, fills in the owner and a default
 * title, and inserts or replaces the row. The find methods decode rows back into Trip objects. A
 * row with an empty uid belongs to no account: bindUserTrip hands such rows to the member after
 * login, deleteTrip only flags bound rows so findDeleteIds can report them, and syncTrip makes the
 * member's rows match a server list. When findTrips is asked to refresh statuses, a trip moves
 * from NO_START through UNDERWAY to FINISHED as its dates pass.
 */
package com.lannoro.macauwalk.service;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.lannoro.macauwalk.event.JoinTripEvent;
import com.lannoro.macauwalk.greendao.GreenDaoManager;
import com.lannoro.macauwalk.greendao.TripDataDao;
import com.lannoro.macauwalk.greendao.model.TripData;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.macauwalk.model.SuggestTrip;
import com.lannoro.macauwalk.model.Trip;
import com.lannoro.macauwalk.model.TripItem;
import com.lannoro.macauwalk.model.TripTemplate;
import com.lannoro.macauwalk.model.TripTemplateItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public final class TripService {

    final static String LOG_TAG = "TripService";

    private static TripService instance;

    private TripDataDao mTripDataDao;

    private TripService() {
    }

    /**
     * Creates the single instance on first use and fetches the DAO from the shared greenDAO
     * session at that point.
     */
    public static TripService getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new TripService();
        instance.mTripDataDao = GreenDaoManager.getInstance().getSession().getTripDataDao();
        return instance;
    }

    /**
     * Returns false only when nobody is logged in. Otherwise every non-deleted row with an empty
     * uid gets the member's uid and a new update time in one transaction, so trips made before
     * login become the member's. It returns true even when there was nothing to bind.
     */
    public boolean bindUserTrip() {
        if (!AppSetting.getInstance().isLogined()) {
            return false;
        }
        List<TripData> userTripList = findByUid("");
        if (!userTripList.isEmpty()) {
            String uid = AppSetting.getInstance().getMember().uid;
            Date updateTime = new Date();
            for (TripData tripData : userTripList) {
                tripData.setUid(uid);
                tripData.setUpdateTime(updateTime);
            }
            mTripDataDao.updateInTx(userTripList);
        }
        return true;
    }

    /**
     * Does nothing without a logged-in member uid, and an empty server list also leaves local rows
     * untouched. Local rows, deleted-flagged ones included, are matched to server trips by server
     * id: a match is updated in place and keeps its local id, and an unknown id gets a new row.
     * For example, local server ids 5 and 7 against a server list of 5 and 9 update row 5, add a
     * row for 9 and delete row 7.
     */
    public void syncTrip(List<Trip> tripList) {
        String uid = AppSetting.getInstance().getMember() == null ? null : AppSetting.getInstance().getMember().uid;
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        List<TripData> localTrips = mTripDataDao.queryBuilder().where(
                TripDataDao.Properties.Uid.eq(uid)).build().list();

        if (tripList.isEmpty()) {
            return;
        }

        ArrayMap<Long, TripData> localTripMap = new ArrayMap<>();
        for (TripData data : localTrips) {
            // A repeated server id keeps only the last row in the map, so the earlier rows with
            // that id count as unmatched.
            localTripMap.put(data.getServerId(), data);
        }
        List<TripData> result = new ArrayList<>();
        for (Trip trip : tripList) {
            TripData data = localTripMap.get(trip.syncId);
            if (data == null) {
                data = new TripData();
            } else {
                localTripMap.remove(trip.syncId);
            }
            data.setServerId(trip.syncId);
            data.setTitle(trip.title);
            data.setUid(uid);
            data.setUpdateTime(new Date());
            String jsonData = trip.getJsonData();
            data.setText(jsonData);
            result.add(data);
        }
        mTripDataDao.insertOrReplaceInTx(result);
        // Every local row the server did not return is deleted, also unsynced rows (server id 0)
        // that share one key in the map.
        List<TripData> deletedTrips = new ArrayList<>(localTrips);
        // The matched rows are the same objects that came from localTrips, which is how removeAll
        // takes them off the delete list.
        deletedTrips.removeAll(result);
        if (!deletedTrips.isEmpty()) {
            mTripDataDao.deleteInTx(deletedTrips);
        }
    }

    /**
     * Looks the row up by local id and does nothing when it is missing. The soft delete keeps the
     * row so that findDeleteIds can later report its server id; an unbound trip, or any trip while
     * logged out, is removed outright.
     */
    public void deleteTrip(Trip trip) {
        TripData tripData = mTripDataDao.queryBuilder().where(
                TripDataDao.Properties.Id.eq(trip.id)).build().unique();
        if (tripData == null) {
            return;
        }
        if (AppSetting.getInstance().isLogined() && !TextUtils.isEmpty(tripData.getUid())) { // logged in and trip bound to a user: only mark as deleted
            tripData.setIsDeleted(true);
            tripData.setUpdateTime(new Date());
            mTripDataDao.update(tripData);
            return;
        }
        mTripDataDao.deleteByKey(trip.id);
    }

    /**
     * Returns the new day count, or 0 when the row is missing or the trip has no start time,
     * leaving the row unchanged. For example, a three-day trip is rewritten with days 4, and 4 is
     * returned.
     */
    public int addOneDay(long tripId) {
        TripData tripData = mTripDataDao.queryBuilder().where(TripDataDao.Properties.Id.eq(tripId)).build().unique();
        if (tripData == null)
            return 0;
        Trip trip = new Trip();
        trip.id = tripData.getId();
        trip.decoding(tripData.getText());
        if (trip == null || trip.startTime == null)
            return 0;
        trip.days += 1;
        tripData.setText(trip.getJsonData());
        mTripDataDao.insertOrReplace(tripData);
        return trip.days;
    }

    /**
     * A null or empty uid queries for the empty string, meaning trips bound to no account. Deleted
     * rows are excluded, and the most recently updated row comes first.
     */
    private List<TripData> findByUid(String uid) {
        return mTripDataDao.queryBuilder().where(
                TripDataDao.Properties.Uid.eq(TextUtils.isEmpty(uid) ? "" : uid),
                TripDataDao.Properties.IsDeleted.eq(false))
                .orderDesc(TripDataDao.Properties.UpdateTime).build().list();
    }

    /**
     * Returns a new Trip decoded from what was actually stored, carrying the assigned local id and
     * server id, so callers see the default title and the sorted items.
     */
    public Trip updateTrip(Trip trip) {
        TripData data = storeTrip(trip);
        Trip tripNew = new Trip();
        tripNew.id = data.getId();
        tripNew.syncId = data.getServerId();
        tripNew.decoding(data.getText());
        return tripNew;
    }

    /**
     * Mutates the given trip: items are sorted by day in place (Collections.sort is stable, so the
     * order within a day is kept), and an empty title is replaced by the default. A positive id
     * reuses that row; no id, or a positive id with no row, creates a new row with a new id. The
     * trip's own uid is used if set, else the logged-in member's; if neither exists the uid stays
     * empty and the trip is unbound.
     */
    public TripData storeTrip(Trip trip) {
        TripData data = null;
        if (trip.items != null && trip.items.size() > 1) {
            Collections.sort(trip.items, new Comparator<TripItem>() {
                @Override
                public int compare(TripItem o1, TripItem o2) {
                    return o1.day > o2.day ? 1 : o1.day < o2.day ? -1 : 0;
                }
            });
        }
        if (trip.id > 0) {
            data = mTripDataDao.queryBuilder().where(
                    TripDataDao.Properties.Id.eq(trip.id)).build().unique();
        }
        if (data == null) {
            data = new TripData();
        }

        String uid = trip.uid;
        if (TextUtils.isEmpty(uid) && AppSetting.getInstance().isLogined()) { // trip not yet bound to a user
            uid = AppSetting.getInstance().getMember().uid;
        }
        data.setUid(uid);
        if (TextUtils.isEmpty(trip.title)) {
            trip.title = trip.getDefaultTripTitle();
        }
        data.setTitle(trip.title);
        data.setServerId(trip.syncId);
        data.setUpdateTime(new Date());

        String jsonData = trip.getJsonData();
        data.setText(jsonData);

        // insertOrReplace returns the row id, which is written back so that new rows give callers
        // their generated id.
        long tripId = mTripDataDao.insertOrReplace(data);
        data.setId(tripId);
        return data;
    }

    /**
     * Returns null for a missing row or one with empty text. Only the id and server id come from
     * the row; every other field comes from the JSON.
     */
    public Trip findByTripId(long id) {
        TripData tripData = mTripDataDao.queryBuilder().where(
                TripDataDao.Properties.Id.eq(id)).build().unique();
        Trip trip = null;
        if (tripData != null && !TextUtils.isEmpty(tripData.getText())) {
            trip = new Trip();
            trip.id = tripData.getId();
            trip.syncId = tripData.getServerId();
            trip.decoding(tripData.getText());
        }
        return trip;
    }

    /**
     * Without a member the uid is null, and findByUid returns the unbound trips. Row columns are
     * copied over the decoded JSON, so title, uid and update time reflect the row. The list is
     * then reordered by Trip.sortById.
     */
    public List<Trip> findTrips() {
        String uid = AppSetting.getInstance().getMember() == null ? null : AppSetting.getInstance().getMember().uid;
        List<TripData> dataList = findByUid(uid);
        List<Trip> result = new ArrayList<>();
        for (TripData data : dataList) {
            Trip trip = new Trip();
            trip.decoding(data.getText());
            trip.id = data.getId();
            trip.title = data.getTitle();
            trip.syncId = data.getServerId();
            trip.updateTime = data.getUpdateTime();
            trip.uid = data.getUid();
            result.add(trip);
        }
        Trip.sortById(result);
        return result;
    }

    /**
     * Filters the current owner's non-deleted trips on the status stored in their JSON; only the
     * id and the decoded fields are set.
     */
    public List<Trip> findTripsByStatus(String status) {
        String uid = AppSetting.getInstance().getMember() == null ? null : AppSetting.getInstance().getMember().uid;
        List<TripData> dataList = findByUid(uid);
        List<Trip> result = new ArrayList<>();
        for (TripData data : dataList) {
            Trip trip = new Trip();
            trip.id = data.getId();
            trip.decoding(data.getText());
            if (status.equals(trip.status)) {
                result.add(trip);
            }
        }
        return result;
    }

    public List<Trip> findTrips(boolean updateFinishStatus) {
        return findTrips(-1, updateFinishStatus);
    }

    /**
     * All trips are processed when fetchSize is zero or less, or is not smaller than the trip
     * count; otherwise only the first fetchSize trips after sorting are processed, so 10 trips
     * with fetchSize 3 give three. Trips whose status changed are written back through storeTrip,
     * and itemCount is filled for every returned trip.
     */
    public List<Trip> findTrips(int fetchSize, boolean updateFinishStatus) {
        List<Trip> allTrips = findTrips();
        List<Trip> updateTrips;
        if (fetchSize > 0 && allTrips.size() > fetchSize) {
            updateTrips = allTrips.subList(0, fetchSize);
        } else {
            updateTrips = allTrips;
        }
        for (Trip trip : updateTrips) {
            if (updateFinishStatus && updateTripStatus(trip)) {
                storeTrip(trip);
            }
            trip.itemCount = trip.items == null ? 0 : trip.items.size();
        }
        return updateTrips;
    }

    /**
     * Returns true only when it changed the status. Trips without a start time, already FINISHED,
     * or with any other status are left alone. NO_START goes straight to FINISHED when today is
     * past the end time, and otherwise to UNDERWAY once today is past the start. Both comparisons
     * are strict, so the exact instant does not count.
     */
    private boolean updateTripStatus(Trip trip) {
        boolean isChange = false;
        if (trip.startTime != null) {
            Date today = new Date();
            Date tripEndTime = trip.getEndTime();
            if ("NO_START".equals(trip.status)) {
                if (today.after(tripEndTime)) {
                    trip.status = "FINISHED";
                    isChange = true;
                } else if (today.after(trip.startTime)) {
                    trip.status = "UNDERWAY";
                    isChange = true;
                }
            } else if ("UNDERWAY".equals(trip.status)) {
                if (today.after(tripEndTime)) {
                    trip.status = "FINISHED";
                    isChange = true;
                }
            }
        }
        return isChange;
    }

    /**
     * Collects the server ids of the member's soft-deleted rows; the list is empty when nobody is
     * logged in.
     */
    public List<Long> findDeleteIds() {
        List<Long> result = new ArrayList<>();
        if (!AppSetting.getInstance().isLogined()) {
            return result;
        }
        String uid = AppSetting.getInstance().getMember().uid;
        List<TripData> dataList = mTripDataDao.queryBuilder().where(
                TripDataDao.Properties.Uid.eq(uid),
                TripDataDao.Properties.IsDeleted.eq(true)).build().list();
        for (TripData data : dataList) {
            result.add(data.getServerId());
        }
        return result;
    }

    /**
     * Returns an empty list when the trip is missing.
     */
    public List<TripItem> findTripItemsByTripId(long tripId) {
        Trip trip = findByTripId(tripId);
        return trip == null ? new ArrayList<>() : trip.items;
    }

    /**
     * Returns null and stores nothing when the template has no items; otherwise returns the stored
     * trip with its new local id.
     */
    public Trip joinTrip(JoinTripEvent joinTripEvent, TripTemplate tripTemplate) {
        if (tripTemplate.items == null || tripTemplate.items.isEmpty()) {
            return null;
        }
        Trip trip = templateToTrip(joinTripEvent, tripTemplate);
        TripData data = storeTrip(trip);
        if (data != null) {
            trip.id = data.getId();
        }
        return trip;
    }

    /**
     * Builds an unsaved trip from the template and the join choices. uid is left unset, so
     * storeTrip binds the trip to the logged-in member, if there is one.
     */
    public Trip templateToTrip(JoinTripEvent joinTripEvent, TripTemplate tripTemplate) {
        if (tripTemplate.items == null || tripTemplate.items.isEmpty()) {
            return null;
        }
        Date now = new Date();
        Trip trip = new Trip();
        trip.title = tripTemplate.title;
        trip.updateTime = now;
        trip.startTime = joinTripEvent.startTime;
        trip.days = tripTemplate.days;
        trip.persons = joinTripEvent.person;
        trip.rooms = joinTripEvent.rooms;
        trip.logo = tripTemplate.logo;
        trip.entrySite = joinTripEvent.entrySite;

        // Sorts the template's own item list in place by its natural order before copying, so the
        // items keep that order within each day under storeTrip's by-day sort.
        Collections.sort(tripTemplate.items);
        ArrayList<TripItem> tripItems = new ArrayList<>();
        for (TripTemplateItem item : tripTemplate.items) {
            TripItem tripItem = new TripItem();
            tripItem.updateTime = now;
            tripItem.day = item.day;
            tripItem.index = item.index;
            tripItem.resourceId = item.resourceId;
            tripItem.resourceType = item.resourceType;
            tripItem.resourceName = item.resourceName;
            tripItem.district = item.district;
            tripItem.address = item.address;
            tripItem.latitude = item.latitude;
            tripItem.longitude = item.longitude;
            tripItem.duration = item.duration;
            tripItem.logo = item.logo;
            tripItems.add(tripItem);
        }
        trip.items = tripItems;
        return trip;
    }

    /**
     * Copies the given list so that storeTrip's in-place sort does not reorder the caller's list;
     * a missing trip is ignored.
     */
    public void updateTripItems(long tripId, List<TripItem> tripItems) {
        Trip trip = findByTripId(tripId);
        if (trip != null) {
            trip.items = new ArrayList<>(tripItems);
            storeTrip(trip);
        }
    }

    /**
     * Stores the suggestion object itself under the given title, so a positive id updates the row
     * it points to. Returns a copy decoded from the stored JSON, with the local id set.
     */
    public Trip selectSuggestTrip(SuggestTrip defaultSuggestTrip, String title) {
        defaultSuggestTrip.title = title;
        TripData data = storeTrip(defaultSuggestTrip);
        Trip trip = new Trip();
        trip.id = data.getId();
        trip.decoding(data.getText());
        return trip;
    }

    /**
     * Returns false when the trip is missing; otherwise saves the new logo through storeTrip and
     * returns true.
     */
    public boolean changeTripCover(long tripId, String coverUrl) {
        Trip trip = findByTripId(tripId);
        if (trip != null) {
            trip.logo = coverUrl;
            storeTrip(trip);
            return true;
        }
        return false;
    }
}
