/*
 * Makes each view model's repository from the class given as its type argument and cancels that
 * repository's subscriptions when the view model is cleared.
 */
package com.tools.base.lib.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

/**
 * View model base. mRepository is created from the type argument, so the repository class needs a
 * public no-argument constructor.
 */
public abstract class AbsViewModel<T extends AbsRepository> extends AndroidViewModel {

    public T mRepository;

    public AbsViewModel(@NonNull Application application) {
        super(application);
        // Null when no class up the hierarchy names a repository type, which leaves mRepository
        // null.
        Class<T> repositoryClass = TypeArguments.of(getClass(), AbsRepository.class);
        if (repositoryClass != null) {
            try {
                mRepository = repositoryClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                // A repository that cannot be built makes the view model's creation fail at once,
                // rather than leaving a null field.
                throw new IllegalStateException("Cannot create " + repositoryClass.getName(), e);
            }
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Needed for view models without a repository type.
        if (mRepository != null) {
            mRepository.unDisposable();
        }
    }
}
