package app.token;

/**
 * Settings of the token interceptor; the graph holds one (AppComponent.getTokenConfig()).
 */
public class TokenConfig {
}
