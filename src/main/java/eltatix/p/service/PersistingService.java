package eltatix.p.service;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.persistence.PersistenceException;

/**
 * Base of the services. Each service object runs its jobs with its own EntityManager in em; the
 * factories are shared, one for each database folder, which is DB_DIR inside the CCF home.
 */
public class PersistingService {
    public static final String DB_DIR = "derbyDB";
    private static final Map<String, EntityManagerFactory> emfs = new HashMap<>();

    protected EntityManager em;

    public interface TransactionJob<T> {
        T perform() throws TransactionJobException;
    }

    public static class TransactionJobException extends Exception {
        public TransactionJobException(String message) { super(message); }
        public TransactionJobException(Throwable cause) { super(cause); }
    }

    private static synchronized EntityManagerFactory emf() {
        String url = "jdbc:derby:" + new File(ralvaren.Constants.getEnv("CCF_HOME"), DB_DIR).getPath() + ";create=true";
        EntityManagerFactory f = emfs.get(url);
        if (f == null) {
            f = Persistence.createEntityManagerFactory("ralvaren", Collections.singletonMap("javax.persistence.jdbc.url", url));
            emfs.put(url, f);
        }
        return f;
    }

    /**
     * Begins a transaction, runs the job and commits; on any failure it rolls back. A database
     * failure comes out as TransactionJobException, other runtime exceptions as they are.
     */
    public <T> T withTransaction(TransactionJob<T> job) throws TransactionJobException {
        EntityManager e = null;
        try {
            em = e = emf().createEntityManager();
            e.getTransaction().begin();
            T t = job.perform();
            e.getTransaction().commit();
            return t;
        } catch (PersistenceException ex) {
            throw new TransactionJobException(ex);
        } finally {
            if (e != null) {
                if (e.getTransaction().isActive()) e.getTransaction().rollback();
                e.close();
            }
        }
    }

    protected void isInTransaction() throws TransactionJobException {
        if (em == null || !em.isOpen() || !em.getTransaction().isActive()) throw new TransactionJobException("not in a transaction");
    }
}
