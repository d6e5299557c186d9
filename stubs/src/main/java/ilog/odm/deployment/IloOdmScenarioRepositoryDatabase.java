/*
 * Stand-in for the optimisation engine (ilog.odm.* services, deployment, solve tasks), a host program the
 * optimisation service drives: only the types and members the code calls, with a plain working model.
 */
package ilog.odm.deployment;

/** Where an application's scenarios are stored: a database and the user the engine signs in as. */
public class IloOdmScenarioRepositoryDatabase {
    public enum DatabaseType { Oracle, DB2, MSSQL }

    private DatabaseType type;
    private String host;
    private Integer port;
    private String instance;
    private String schema;
    private String user;
    private String password;

    IloOdmScenarioRepositoryDatabase(DatabaseType type, String host, Integer port, String instance, String schema, String user) {
        this.type = type;
        this.host = host;
        this.port = port;
        this.instance = instance;
        this.schema = schema;
        this.user = user;
    }

    public DatabaseType getDatabaseType() {
        return type;
    }

    public String getDatabaseHostName() {
        return host;
    }

    public Integer getDatabasePort() {
        return port;
    }

    public String getDatabaseInstanceName() {
        return instance;
    }

    public String getDatabaseSchema() {
        return schema;
    }

    public String getDatabaseUser() {
        return user;
    }

    public void setupDatabaseConnection(DatabaseType type, String host, Integer port, String instance, String user) {
        this.type = type;
        this.host = host;
        this.port = port;
        this.instance = instance;
        this.user = user;
    }

    public void setupDatabaseUser(String user, String password) {
        this.user = user;
        this.password = password;
    }

    /** The "repository" line of the application file. */
    String toLine() {
        return "repository " + type + " " + host + " " + port + " " + instance + " " + schema + " " + user;
    }
}
