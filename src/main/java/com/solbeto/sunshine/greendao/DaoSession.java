/*
 * Holds the DAOs for the Conversation and ChatDetail entities on one database connection. The
 * constructor clones each entity's DaoConfig, gives it an identity scope of the requested type,
 * builds its DAO and registers it with the base session. That lets generic entity calls reach the
 * right DAO. clear empties both identity scopes.
 */
package com.solbeto.sunshine.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig conversationDaoConfig;
    private final DaoConfig chatDetailDaoConfig;

    private final ConversationDao conversationDao;
    private final ChatDetailDao chatDetailDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope rather than sharing the cache held by
        // the config in the map.
        conversationDaoConfig = daoConfigMap.get(ConversationDao.class).clone();
        conversationDaoConfig.initIdentityScope(type);

        chatDetailDaoConfig = daoConfigMap.get(ChatDetailDao.class).clone();
        chatDetailDaoConfig.initIdentityScope(type);

        conversationDao = new ConversationDao(conversationDaoConfig, this);
        chatDetailDao = new ChatDetailDao(chatDetailDaoConfig, this);

        registerDao(Conversation.class, conversationDao);
        registerDao(ChatDetail.class, chatDetailDao);
    }
    
    /**
     * This only drops the cached entity objects, so later reads load fresh objects from the
     * database; it deletes no rows.
     */
    public void clear() {
        conversationDaoConfig.clearIdentityScope();
        chatDetailDaoConfig.clearIdentityScope();
    }

    public ConversationDao getConversationDao() {
        return conversationDao;
    }

    public ChatDetailDao getChatDetailDao() {
        return chatDetailDao;
    }

}
