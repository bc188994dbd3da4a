/*
 * Manages key-value cache rows in the big_cache table, all scoped by one prefix that is fixed when
 * the service is constructed. Every lookup filters on that prefix together with word, lang and
 * extra, and the unique constraint keeps those four columns single-valued. Archived rows live in
 * the same table under a derived archive prefix, and native insert-select statements copy rows per
 * language in each direction. Each public method calls the inherited isInTransaction before using
 * em. Most methods print their elapsed time in nanoseconds to stderr from a finally block, so the
 * time is logged on failure too.
 */
package eltatix.p.service;

import eltatix.entity.BigCache;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

public class BigCacheService extends PersistingService {
    /**
     * Every query, save and bulk delete in this service is confined to rows with this prefix.
     */
    String prefix = "";

    public BigCacheService(String prefix) {
        this.prefix = prefix;
    }

    private String archivePrefix() {
        // For example, the prefix "dict" gives "_dict_Archive". The prefix column holds 30
        // characters and this adds 9, so it only fits for prefixes of up to 21 characters.
        return "_" + prefix + "_Archive";
    }

    private void updateDB() {
        try {
            this.withTransaction( new TransactionJob<Integer>() {
                @Override
                public Integer perform() throws TransactionJobException {
                    return 0;
                }
            });
        } catch(PersistingService.TransactionJobException ex) { ; }
    }

    /**
     * A missing row makes getSingleResult throw NoResultException, which this method turns into
     * false.
     */
    public boolean entryExist(String word, String lang, String extra) throws PersistingService.TransactionJobException {
        isInTransaction();
        try {
            TypedQuery<BigCache> q = em.createQuery("select c from BigCache c where c.prefix = ?1 and c.word = ?2 and c.lang = ?3 and c.extra = ?4", BigCache.class);
            q.setParameter(1, prefix);
            q.setParameter(2, word);
            q.setParameter(3, lang);
            q.setParameter(4, extra);
            BigCache c = q.getSingleResult();
            System.err.println("got bigcache: " + prefix + ' ' + c);
            return true;
        } catch(NoResultException e) {
            return false;
        }
    }

    /**
     * Returns the word of every row with this prefix, lang and extra. getResultList gives an empty
     * list when nothing matches.
     */
    public List<String> listEntries(String lang, String extra) throws PersistingService.TransactionJobException {
        isInTransaction();
        try {
            TypedQuery<BigCache> q = em.createQuery("select c from BigCache c where c.prefix = ?1 and c.lang = ?3 and c.extra = ?4", BigCache.class);
            q.setParameter(1, prefix);
            q.setParameter(3, lang);
            q.setParameter(4, extra);
            List<BigCache> cList = q.getResultList();
            System.err.println("got bigcache: " + prefix + ' ' + cList.size());
            List<String> resultList = new ArrayList<>();
            for(BigCache bc: cList) {
                resultList.add(bc.getWord());
            }
            return resultList;
        } catch(NoResultException e) {
            return null;
        }
    }

    /**
     * Flushing makes the delete reach the database within the current transaction, before the
     * method returns true.
     */
    public boolean removeEntry(String word, String lang, String extra) throws PersistingService.TransactionJobException {
        isInTransaction();
        try {
            TypedQuery<BigCache> q = em.createQuery("select c from BigCache c where c.prefix = ?1 and c.word = ?2 and c.lang = ?3 and c.extra = ?4", BigCache.class);
            q.setParameter(1, prefix);
            q.setParameter(2, word);
            q.setParameter(3, lang);
            q.setParameter(4, extra);
            BigCache c = q.getSingleResult();
            em.remove(c);
            em.flush();
            System.err.println("got bigcache: " + prefix + ' ' + c);
            return true;
        } catch(NoResultException e) {
            return false;
        }
    }

    /**
     * Works as an upsert: if a row matches the four key columns, its value is overwritten, and
     * otherwise a new row is built and saved through saveCache.
     */
    public BigCache replace(String word, String lang, String extra, String value) throws PersistingService.TransactionJobException {
        isInTransaction();
        try {
            TypedQuery<BigCache> q = em.createQuery("select c from BigCache c where c.prefix = ?1 and c.word = ?2 and c.lang = ?3 and c.extra = ?4", BigCache.class);
            q.setParameter(1, prefix);
            q.setParameter(2, word);
            q.setParameter(3, lang);
            q.setParameter(4, extra);
            BigCache c = q.getSingleResult();
            // c is managed because it came from a query, so merge returns that same instance and
            // the flush writes the new value.
            c.setAvalue(value);
            BigCache c2 = em.merge(c);
            em.flush();
            System.err.println("got bigcache: replaced " + c2);
            return c2;
        } catch(NoResultException e) {
            // saveCache persists the new row when its id is 0 and sets its prefix to this
            // service's prefix.
            BigCache c = new BigCache(prefix, word, lang, extra, value);
            BigCache saveCache = saveCache(c);
            System.err.println("got bigcache: replaced->inserted " + c);
            return saveCache;
        }
    }

    /**
     * Returns null when no row matches. The timing in the finally block is printed in both cases.
     */
    public BigCache getCache(String word, String lang, String extra) throws PersistingService.TransactionJobException {
        long ct0 = System.nanoTime();
        isInTransaction();
        try {
            TypedQuery<BigCache> q = em.createQuery("select c from BigCache c where c.prefix = ?1 and c.word = ?2 and c.lang = ?3 and c.extra = ?4", BigCache.class);
            q.setParameter(1, prefix);
            q.setParameter(2, word);
            q.setParameter(3, lang);
            q.setParameter(4, extra);
            BigCache c = q.getSingleResult();
            System.err.println("got bigcache: " + c);
            return c;
        } catch(NoResultException e) {
            return null;
        } finally {
            long ct1 = System.nanoTime();
            System.err.println("getCache " + prefix + ' ' + (ct1-ct0));
        }
    }

    /**
     * Overwrites the entity's prefix with this service's prefix, so an entity loaded under a
     * different prefix is moved here.
     */
    public BigCache saveCache(BigCache c) throws PersistingService.TransactionJobException {
        long ct0 = System.nanoTime();
        // Logged as "P" for persist, "M" for merge, or "?" if an exception came before either
        // branch.
        String what = "?";
        try {
            isInTransaction();
            c.setPrefix(prefix);
            if (c.getId() == 0) {
                em.persist(c);
                em.flush();
                what="P";
                return c;
            } else {
                // Unlike the persist branch, this one does not flush, so the update reaches the
                // database at the next flush or commit.
                BigCache cM = em.merge(c);
                what="M";
                return cM;
            }
        } finally {
            long ct1 = System.nanoTime();
            System.err.println("saveCache " + what + ' ' + prefix + ' ' + (ct1-ct0));
        }
    }

    /**
     * A bulk JPQL delete skips the persistence context, so entities already loaded for these rows
     * remain in memory. Returns the number of rows deleted.
     */
    public int removeLang(String lang) throws PersistingService.TransactionJobException {
        long ct0 = System.nanoTime();
        try {
            isInTransaction();
            Query q = em.createQuery("delete from BigCache WHERE prefix = ?1 and lang = ?2");
            q.setParameter(1, prefix);
            q.setParameter(2, lang);
            return q.executeUpdate();
        } finally {
            long ct1 = System.nanoTime();
            System.err.println("eraseCache " + prefix + ' ' + lang + ' ' + (ct1-ct0));
        }
    }

    /**
     * Deletes only the live rows for this prefix. Archive rows have a different prefix and are
     * left untouched.
     */
    public int removeAll() throws PersistingService.TransactionJobException {
        long ct0 = System.nanoTime();
        try {
            isInTransaction();
            Query q = em.createQuery("delete from BigCache WHERE prefix = ?1");
            q.setParameter(1, prefix);
            return q.executeUpdate();
        } finally {
            long ct1 = System.nanoTime();
            System.err.println("eraseCache prefix " + prefix + (ct1-ct0));
        }
    }

    /**
     * Replaces the archive rows for one language with copies of the live rows for it and returns
     * the number of rows inserted.
     */
    public int copyToArchive(String lang) throws PersistingService.TransactionJobException {
        long ct0 = System.nanoTime();
        try {
            isInTransaction();
            // The old archive rows must be deleted first, or the insert would repeat (prefix,
            // word, lang, extra) values and break the unique constraint.
            Query q = em.createQuery("delete from BigCache WHERE prefix = ?1 and lang = ?2");
            q.setParameter(1, archivePrefix());
            q.setParameter(2, lang);
            q.executeUpdate();
            // Native SQL copies the rows inside the database. Each copy gets the archive prefix
            // and status 'At' and keeps word, lang, extra and value.
            Query q2 = em.createNativeQuery("insert into big_cache (prefix, word, lang, extra, status, avalue) "
                                          + "SELECT ?1, word, lang, extra, 'At', avalue "
                                          + "FROM big_cache WHERE prefix = ?2 and lang = ?3");
            q2.setParameter(1, archivePrefix());
            q2.setParameter(2, prefix);
            q2.setParameter(3, lang);
            return q2.executeUpdate();
        } finally {
            long ct1 = System.nanoTime();
            System.err.println("copyToArchive " + prefix + ' ' + lang + ' ' + (ct1-ct0));
        }
    }

    /**
     * Works like copyToArchive in the other direction: the live rows for the language are deleted
     * and then refilled from the archive with status 'Af'.
     */
    public int copyFromArchive(String lang) throws PersistingService.TransactionJobException {
        long ct0 = System.nanoTime();
        try {
            isInTransaction();
            Query q = em.createQuery("delete from BigCache WHERE prefix = ?1 and lang = ?2");
            q.setParameter(1, prefix);
            q.setParameter(2, lang);
            q.executeUpdate();
            Query q2 = em.createNativeQuery("insert into big_cache (prefix, word, lang, extra, status, avalue) "
                                          + "SELECT ?1, word, lang, extra, 'Af', avalue "
                                          + "FROM big_cache WHERE prefix = ?2 and lang = ?3");
            q2.setParameter(1, prefix);
            q2.setParameter(2, archivePrefix());
            q2.setParameter(3, lang);
            return q2.executeUpdate();
        } finally {
            long ct1 = System.nanoTime();
            System.err.println("copyFromArchive " + prefix + ' ' + lang + ' ' + (ct1-ct0));
        }
    }

    /**
     * Deletes only the archived rows for one language and returns how many were deleted.
     */
    public int removeArchive(String lang) throws PersistingService.TransactionJobException {
        long ct0 = System.nanoTime();
        try {
            isInTransaction();
            Query q = em.createQuery("delete from BigCache WHERE prefix = ?1 and lang = ?2");
            q.setParameter(1, archivePrefix());
            q.setParameter(2, lang);
            return q.executeUpdate();
        } finally {
            long ct1 = System.nanoTime();
            System.err.println("eraseArchive " + prefix + ' ' + lang + ' ' + (ct1-ct0));
        }
    }

   /**
    * Holds one grouped count that a JPQL constructor expression builds. info is '' for live rows
    * and 'A' for archived rows, so toString gives strings like ":en:12" or "A:en:3".
    */
   static public class R2 {
        public String info, lang;
        public Long count;
        public R2(String info, String lang, Long count) {
            this.info = info;
            this.lang = lang;
            this.count = count;
        }
        @Override
        public String toString() {
            return "" + info + ':' + lang + ':' + count;
        }
    }

    public List<R2> dumpLangs() throws PersistingService.TransactionJobException {
        long ct0 = System.nanoTime();
        try {
            isInTransaction();
            // Per-language row counts come first for the live prefix, and the archive counts are
            // then appended to the same list.
            TypedQuery<R2> q = em.createQuery("select new eltatix.p.service.BigCacheService.R2('', c.lang, count(c.lang)) from BigCache c where c.prefix = ?1 group by c.lang", R2.class);
            q.setParameter(1, prefix);
            List<R2> r2List=q.getResultList();
            q = em.createQuery("select new eltatix.p.service.BigCacheService.R2('A', c.lang, count(c.lang)) from BigCache c where c.prefix = ?1 group by c.lang", R2.class);
            q.setParameter(1, archivePrefix());
            r2List.addAll( q.getResultList());

            return r2List;
        } finally {
            long ct1 = System.nanoTime();
            System.err.println("dumpLang " + prefix + ' ' + (ct1-ct0));
        }
    }



    public List<R2> dumpPrefix() throws PersistingService.TransactionJobException {
        long ct0 = System.nanoTime();
        try {
            isInTransaction();
            // Counts rows per prefix across the whole table, archive prefixes included. In these
            // results the lang field holds the prefix.
            TypedQuery<R2> q = em.createQuery("select new eltatix.p.service.BigCacheService.R2('', c.prefix, count(c.lang)) from BigCache c group by c.prefix", R2.class);
            return q.getResultList();
        } finally {
            long ct1 = System.nanoTime();
            System.err.println("dumpPrefix " + (ct1-ct0));
        }
    }




    /**
     * Returns every row for this prefix and language, sorted by word. The untyped Query gives back
     * a raw list of BigCache entities.
     */
    public List<BigCache> dumpCache(String lang) throws PersistingService.TransactionJobException {
        long ct0 = System.nanoTime();
        try {
            isInTransaction();
            Query q = em.createQuery("select c from BigCache c where c.prefix = ?1 and c.lang = ?2 order by c.word");
            q.setParameter(1, prefix);
            q.setParameter(2, lang);
            return q.getResultList();
        } finally {
            long ct1 = System.nanoTime();
            System.err.println("dumpLang " + prefix + ' ' + (ct1-ct0));
        }
    }

}
