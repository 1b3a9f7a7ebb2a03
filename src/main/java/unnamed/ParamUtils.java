package unnamed;

public class ParamUtils {
}
