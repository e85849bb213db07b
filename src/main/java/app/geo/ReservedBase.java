/*
 * Empty abstract class in app.geo that declares no fields or methods.
 */
package app.geo;

public abstract class ReservedBase
{

}
