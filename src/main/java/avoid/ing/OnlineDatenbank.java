package avoid.ing;

/**
 * The online score store that Avoiding hands to DrawView and OnlineHighscore; none of them calls
 * a member on it yet, so it has none.
 */
public class OnlineDatenbank {
}
