/*
 * Reads, saves and removes SettingsData records by key through the inherited entity manager. A
 * read stamps the access date, and a save sets the creation and update dates. A missing key gives
 * a fresh, unsaved record, so callers get an object back in both cases.
 */
package eltatix.p.service;

import eltatix.entity.SettingsData;

import java.util.Date;

import javax.persistence.NoResultException;
import javax.persistence.Query;

public class SettingsService extends PersistingService {

    public SettingsData getSettingsData(String key) throws PersistingService.TransactionJobException {
        return getSettingsData(key, true);
    }

    /**
     * When touch is true, the access date is set and flushed on every successful read.
     */
    private SettingsData getSettingsData(String key, boolean touch) throws PersistingService.TransactionJobException {
        isInTransaction();
        try {
            Query q = em.createQuery("select sd from SettingsData sd where sd.key = ?1");
            q.setParameter(1, key);
            SettingsData sd = (SettingsData)q.getSingleResult();
            System.err.println("got SettingsData: " + sd);
            if(touch && sd != null) { sd.setAdate(new Date()); em.flush(); }
            return sd;
        } catch(NoResultException ex) {
            // The placeholder is not persisted. Its id tells it apart from a stored record, which
            // removeSettingsData relies on.
            return new SettingsData(key);
        }
    }

    public SettingsData saveSettingsData(SettingsData sd) throws PersistingService.TransactionJobException {
        isInTransaction();
        Date now = new Date();
        // An id of 0 marks a record that has not been saved. All three dates get the same
        // timestamp when it is first stored.
        if(sd.getId() == 0) { // persist
            sd.setAdate(now); sd.setCdate(now); sd.setUdate(now);
            em.persist(sd); em.flush();
            return sd;
        } else { // merge
            sd.setUdate(now);
            // merge returns the managed copy, and that copy should be used after this call.
            SettingsData msd = em.merge(sd);
            em.flush();
            return msd;
        }
    }

    public int removeSettingsData(String key) throws PersistingService.TransactionJobException {
        isInTransaction();
        SettingsData sd = getSettingsData(key);
        System.err.println("got settingsdata: " + sd);
        // The lookup never returns null for a missing key, so the id check is what skips unsaved
        // placeholders and returns 0 for them.
        if(sd != null && sd.getId() != 0) { em.remove(sd); return 1; } else return 0;
    }

}
