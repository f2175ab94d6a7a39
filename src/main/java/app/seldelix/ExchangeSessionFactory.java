/*
 * A marker interface that adds nothing to SessionFactory; XmlExchange implements it.
 */
package app.seldelix;

public interface ExchangeSessionFactory extends SessionFactory {
}
