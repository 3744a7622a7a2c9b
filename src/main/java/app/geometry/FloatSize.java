/*
 * Immutable pair of float width and height with value equality and a "widthxheight" text form.
 */
package app.geometry;

public class FloatSize {
    
    public final float width;
    
    public final float height;
    
    public FloatSize(float width, float height)
    {
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if(obj == null)
        {
            return false;
        }
        if(this == obj)
        {
            return true;
        }
        if(obj instanceof FloatSize)
        {
            FloatSize floatsize = (FloatSize)obj;
            // Uses float ==, so NaN never equals itself and 0.0f equals -0.0f.
            if(width == floatsize.width && height == floatsize.height)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode()
    {
        // Adding 0.0f turns -0.0f into 0.0f, so sizes equal under == also hash the same, e.g.
        // (-0.0f, 1f) and (0.0f, 1f).
        return Float.floatToIntBits(width + 0.0f) ^ Float.floatToIntBits(height + 0.0f);
    }

    @Override
    public final String toString()
    {
        return width + "x" + height;
    }
}
