/*
 * Looks up and saves IrisUser entities by user name through the inherited entity manager, and
 * checks a user's devices by name. Saving persists an entity with id 0 and merges any other. The
 * two static helpers work on the devices collection of an already loaded user and do not query the
 * database.
 */
package eltatix.p.service;

import eltatix.entity.Device;
import eltatix.entity.IrisUser;

import javax.persistence.NoResultException;
import javax.persistence.Query;

public class IrisService extends PersistingService {

    private void updateDB() {
        try {
            this.withTransaction( new TransactionJob<Integer>() {
                @Override
                public Integer perform() throws TransactionJobException {
                    int n=0;
                    try { Query q = em.createNativeQuery("ALTER TABLE iris_user ADD session varchar(255)"); n+=q.executeUpdate(); System.err.println("IrisService ALTER: " + n); } catch(Exception e){;}
                    try { Query q = em.createNativeQuery("ALTER TABLE iris_user ADD verified boolean"); n+=q.executeUpdate(); System.err.println("IrisService ALTER: " + n); } catch(Exception e){;}
                    return n;
            }});
        } catch(PersistingService.TransactionJobException ex) { ; }
    }


    /**
     * getSingleResult throws NoResultException when no user has this name, which becomes false.
     * More than one match throws instead.
     */
    public boolean userExist(String user) throws PersistingService.TransactionJobException {
        isInTransaction();
        try {
            Query q = em.createQuery("select u from IrisUser u where u.user = ?1");
            q.setParameter(1, user);
            IrisUser u = (IrisUser)q.getSingleResult();
            System.err.println("got iris user: " + u);
            return true;
        } catch(NoResultException e) {
            return false;
        }
    }

    /**
     * Returns the matching user, or null when the name is unknown.
     */
    public IrisUser getUser(String user) throws PersistingService.TransactionJobException {
        isInTransaction();
        try {
            Query q = em.createQuery("select u from IrisUser u where u.user = ?1");
            q.setParameter(1, user);
            IrisUser u = (IrisUser)q.getSingleResult();
            System.err.println("got iris user: " + u);
            return u;
        } catch(NoResultException e) {
            return null;
        }
    }

    /**
     * The persist branch flushes right away. The merge branch returns the managed copy unflushed,
     * so its changes are written at the next flush or commit.
     */
    public IrisUser saveUser(IrisUser user) throws PersistingService.TransactionJobException {
        isInTransaction();
        if (user.getId() == 0) {
            em.persist(user);
            em.flush();
            return user;
        } else {
            return em.merge(user);
        }
    }

    /**
     * Scans the user's devices one by one and returns true at the first exact name match. Every
     * device must have a non-null name, or equals would be called on null.
     */
    public static boolean hasDevice(IrisUser iuser, String deviceName) {
        for(Device d: iuser.getDevices()) {
            if(d.getName().equals(deviceName)) return true;
        }
        return false;
    }

    /**
     * Returns the first device with a matching name, so when two devices share a name, the one met
     * first wins. Returns null when none match.
     */
    public static Device getDevice(IrisUser iuser, String deviceName) {
        for(Device d: iuser.getDevices()) {
            if(d.getName().equals(deviceName)) return d;
        }
        return null;
    }
}
