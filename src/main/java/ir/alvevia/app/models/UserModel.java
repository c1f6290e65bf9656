/*
 * Plain holder of user identity and tokens; isSlave is boxed, so it may be null.
 */
package ir.alvevia.app.models;

public class UserModel {
    public String nationalId;
    public Boolean isSlave;
    public String name;
    public String token;
    public String refreshToken;
}
