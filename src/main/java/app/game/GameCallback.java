package app.game;

public class GameCallback {
}
