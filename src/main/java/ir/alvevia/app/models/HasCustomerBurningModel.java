/*
 * Plain holder of a Boolean state and an Integer id, with no Gson annotations.
 */
package ir.alvevia.app.models;

public class HasCustomerBurningModel
{
    public Boolean state;
    public Integer id;
}
