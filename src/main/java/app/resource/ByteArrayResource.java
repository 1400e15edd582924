/*
 * Glide Resource wrapping a non-null byte array: get returns the same array on every call, the
 * size is the array length in bytes, and recycle releases nothing.
 */
package app.resource;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Resource;

public final class ByteArrayResource implements Resource<byte[]>{
    public final byte[] data;

    public ByteArrayResource(byte[] data){
        Preconditions.checkNotNull(data);
        this.data = data;
    }

    @Override
    public final Class<byte[]> getResourceClass(){
        return byte[].class;
    }
    @Override
    public final byte[] get(){
        return data;
    }

    @Override
    public final int getSize(){
        return data.length;
    }

    @Override
    public final void recycle(){

    }
}
