/*
 * Stores and fetches AtheneBlob records by their string key through the inherited entity manager,
 * and calls isInTransaction first in each public path. Reads can update the access date, and saves
 * choose between persist and merge by checking for id 0. On insert, the creation, update and
 * access dates are all set to the same moment.
 */
package eltatix.p.service;

import eltatix.entity.AtheneBlob;

import java.util.Date;

import javax.persistence.NoResultException;
import javax.persistence.Query;

public class AtheneService extends PersistingService {

    /**
     * Passes touch=false, so checking whether a blob exists does not change its access date.
     */
    public boolean blobExist(String key) throws PersistingService.TransactionJobException {
        AtheneBlob ab = getBlob(key, false);
        return ab != null;
    }

    public AtheneBlob getBlob(String key) throws PersistingService.TransactionJobException {
        return getBlob(key, true);
    }

    /**
     * getSingleResult throws NoResultException when the key is missing, and this method turns that
     * into null. If more than one row has the same key, it throws NonUniqueResultException
     * instead.
     */
    private AtheneBlob getBlob(String key, boolean touch) throws PersistingService.TransactionJobException {
        isInTransaction();
        try {
            Query q = em.createQuery("select ab from AtheneBlob ab where ab.key = ?1");
            q.setParameter(1, key);
            AtheneBlob ab = (AtheneBlob)q.getSingleResult();
            System.err.println("got blob: " + ab);
            // Setting the access date and flushing writes it to the database straight away, within
            // the current transaction.
            if(touch && ab != null) { ab.setAdate(new Date()); em.flush(); }
            return ab;
        } catch(NoResultException ex) {
            return null;
        }
    }

    public AtheneBlob saveBlob(AtheneBlob ab) throws PersistingService.TransactionJobException {
        isInTransaction();
        Date now = new Date();
        // An id of 0 marks a blob that has not been saved yet.
        if(ab.getId() == 0) { // persist
            ab.setAdate(now); ab.setCdate(now); ab.setUdate(now);
            em.persist(ab); em.flush();
            return ab;
        } else { // merge
            ab.setUdate(now);
            // merge returns the managed instance, and that instance, not the argument, is the one
            // that should be used afterwards.
            AtheneBlob mab = em.merge(ab);
            em.flush();
            return mab;
        }
    }

    public int removeBlob(String key) throws PersistingService.TransactionJobException {
        isInTransaction();
        // The public getBlob touches and flushes the access date before the row is removed.
        AtheneBlob ab = getBlob(key);
        System.err.println("got blob: " + ab);
        // Returns the number of blobs removed, which is 1 or 0.
        if(ab != null) { em.remove(ab); return 1; } else return 0;
    }

}
