/*
 * Builds the greenDAO session that owns the DAOs for ResultData and TripData records. The
 * constructor clones each DAO's config from the map, gives the copy an identity scope of the
 * requested type, creates the DAO over that copy and registers it under its entity class. clear()
 * later empties those same per-session scopes.
 */
package com.lannoro.macauwalk.greendao;

import com.lannoro.macauwalk.greendao.model.ResultData;
import com.lannoro.macauwalk.greendao.model.TripData;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs. Because they are clones, initIdentityScope and
     * clearIdentityScope act on this session's copy and not on the entry in the map.
     */
    private final DaoConfig resultDataDaoConfig;
    private final DaoConfig tripDataDaoConfig;

    private final ResultDataDao resultDataDao;
    private final TripDataDao tripDataDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        resultDataDaoConfig = daoConfigMap.get(ResultDataDao.class).clone();
        resultDataDaoConfig.initIdentityScope(type);

        tripDataDaoConfig = daoConfigMap.get(TripDataDao.class).clone();
        tripDataDaoConfig.initIdentityScope(type);

        resultDataDao = new ResultDataDao(resultDataDaoConfig, this);
        tripDataDao = new TripDataDao(tripDataDaoConfig, this);

        // Registration ties each entity class to its DAO, so the base session's generic entity
        // calls can find the right DAO.
        registerDao(ResultData.class, resultDataDao);
        registerDao(TripData.class, tripDataDao);
    }

    /**
     * Drops cached entities from both identity scopes, so later loads read rows again instead of
     * returning previously cached objects.
     */
    public void clear() {
        resultDataDaoConfig.clearIdentityScope();
        tripDataDaoConfig.clearIdentityScope();
    }

    public ResultDataDao getResultDataDao() {
        return resultDataDao;
    }

    public TripDataDao getTripDataDao() {
        return tripDataDao;
    }

}
