package app.crypto.tables;

public interface BaseTables {
}
