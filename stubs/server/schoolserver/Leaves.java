package schoolserver;

/** Part of the stand-in school server: the service methods of its issue (see SchoolServer). */
public class Leaves {
}
