package psdi.configure;

/**
 * Constants of the database configuration and upgrade tools. The field classes that implement it
 * use none of them yet, so it declares none.
 */
public interface UpgConstants
{
}
