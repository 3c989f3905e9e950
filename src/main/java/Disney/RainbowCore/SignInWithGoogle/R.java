package Disney.RainbowCore.SignInWithGoogle;

public final class R {
    private R() {
    }
}
